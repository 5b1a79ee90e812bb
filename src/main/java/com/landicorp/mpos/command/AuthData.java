/*
 * Holds the issuer's reply fields for an EMV card transaction and turns them into a TLV list. Each
 * field is set on its own, and toTlvList reads them through the getters, so a field left null is
 * simply absent from the output.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.util.TlvItem;
import java.util.ArrayList;
import java.util.List;

public class AuthData {
	private byte[] authCode;
	private byte[] authResponse;
	private byte[] issuerAuthData;
	private byte[] issuerScript1;
	private byte[] issuerScript2;

	public void setAuthCode(byte[] authCode) {
		this.authCode = authCode;
	}

	public byte[] getAuthCode() {
		return this.authCode;
	}

	public void setAuthResponse(byte[] authResponse) {
		this.authResponse = authResponse;
	}

	public byte[] getAuthResponse() {
		return this.authResponse;
	}

	public void setIssuerAuthData(byte[] issuerAuthData) {
		this.issuerAuthData = issuerAuthData;
	}

	public byte[] getIssuerAuthData() {
		return this.issuerAuthData;
	}

	public void setIssuerScript1(byte[] issuerScript1) {
		this.issuerScript1 = issuerScript1;
	}

	public byte[] getIssuerScript1() {
		return this.issuerScript1;
	}

	public void setIssuerScript2(byte[] issuerScript2) {
		this.issuerScript2 = issuerScript2;
	}

	public byte[] getIssuerScript2() {
		return this.issuerScript2;
	}

	// Only fields that are set become EMV TLV entries.
	public List<TlvItem> toTlvList() {
		// Entries always come out in the order 89, 8A, 91, 71, 72 (authorization code, response
		// code, issuer authentication data, issuer scripts), whatever order the setters ran in;
		// this method passes the arrays to TlvItem as held, without copying them.
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (getAuthCode() != null) {
			tlvList.add(new TlvItem("89", getAuthCode()));
		}
		if (getAuthResponse() != null) {
			tlvList.add(new TlvItem("8A", getAuthResponse()));
		}
		if (getIssuerAuthData() != null) {
			tlvList.add(new TlvItem("91", getIssuerAuthData()));
		}
		if (getIssuerScript1() != null) {
			tlvList.add(new TlvItem("71", getIssuerScript1()));
		}
		if (getIssuerScript2() != null) {
			tlvList.add(new TlvItem("72", getIssuerScript2()));
		}
		return tlvList;
	}
}
