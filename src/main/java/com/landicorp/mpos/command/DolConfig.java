package com.landicorp.mpos.command;

/**
 * Which data object list is configured or read (the FF55 byte).
 */
public enum DolConfig {
	ONLINE_DOL((byte) 1), RESPONSE_DOL((byte) 2), CONTACTLESS_ONLINE_DOL((byte) 3), CONTACTLESS_RESPONSE_DOL((byte) 4);

	private final byte value;

	DolConfig(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
}
