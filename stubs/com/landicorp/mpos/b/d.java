/*
 * Stand-in for the reader maker's hex helper under its short name (com.landicorp.mpos.b.d), which
 * the app uses and which can't be had: lower-case hex text and back.
 */
package com.landicorp.mpos.b;

import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.HexUtil;

public class d {

	public static String a(byte[] b, int len) {
		return AsciiUtil.toAsciiString(b, len);
	}

	public static byte[] a(String hex) {
		return HexUtil.hexToBytes(hex);
	}
}
