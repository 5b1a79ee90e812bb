/*
 * Page alignment, which PrintPage.toBytes writes as one byte after the content type.
 */
package com.landicorp.mpos.command;

public enum PageAlignment {

	MID((byte) 0), LEFT((byte) 1), RIGHT((byte) 2);

	private byte value;

	private PageAlignment(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

}
