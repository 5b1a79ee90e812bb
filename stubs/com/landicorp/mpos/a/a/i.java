/*
 * Stand-in for the reader maker's AID record under its short name (com.landicorp.mpos.a.a.i), which
 * the app uses and which can't be had. It is the library's AidInfo; the short getters are the names
 * the app reads it by.
 */
package com.landicorp.mpos.a.a;

import com.landicorp.mpos.command.AidInfo;

public class i extends AidInfo {

	public byte[] a() {
		return getAidVersion();
	}

	public Byte b() {
		return getAidType();
	}

	public byte[] c() {
		return getAid();
	}

	public Byte d() {
		return getAsi();
	}

	public byte[] e() {
		return getAppVer();
	}

	public byte[] f() {
		return getTacDefault();
	}

	public byte[] g() {
		return getTacOnline();
	}

	public byte[] h() {
		return getTacDenial();
	}

	public byte[] i() {
		return getFloorLmt();
	}

	public byte[] j() {
		return getRandomLmt();
	}

	public Byte k() {
		return getRandomPerMax();
	}

	public Byte l() {
		return getRandomPer();
	}

	public byte[] m() {
		return getDdol();
	}
}
