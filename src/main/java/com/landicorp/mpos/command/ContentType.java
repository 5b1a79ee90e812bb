/*
 * Print page content kind, which PrintPage.toBytes writes as one byte after the page number.
 */
package com.landicorp.mpos.command;

public enum ContentType {

	TEXT((byte) 0), QRCODE((byte) 1), ELEC_SIGN_CACHE((byte) 2);

	private byte value;

	private ContentType(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

}
