/*
 * Zoom codes, which PrintPage.toBytes writes as one byte after the alignment; ElecSignPage always
 * uses NORMAL, while TextPage takes whatever level it is given.
 */
package com.landicorp.mpos.command;

public enum ZoomLevel {

	NORMAL((byte) 0), ZOME2X2((byte) 1), ZOME3X3((byte) 2), ZOME1X1(
			(byte) 0x11), ZOME1X2((byte) 0x12), ZOME1X3(
			(byte) 0x13), ZOME2X1((byte) 0x21), ZOME2X3(
			(byte) 0x23), ZOME3X1((byte) 0x31), ZOME3X2((byte) 0x32);

	private byte value;

	private ZoomLevel(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
