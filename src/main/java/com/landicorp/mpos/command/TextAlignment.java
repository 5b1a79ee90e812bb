/*
 * Text alignment, which PrintTextCommand.toBytes writes as one byte after the font size.
 */
package com.landicorp.mpos.command;

public enum TextAlignment {

	MID((byte) 0), LEFT((byte) 1), RIGHT((byte) 2);

	private byte value;

	private TextAlignment(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

}
