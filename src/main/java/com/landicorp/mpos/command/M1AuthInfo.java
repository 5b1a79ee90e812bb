package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.CryptType;

/**
 * Authentication of one M1 card block: the key as hex text, the block and the key type.
 */
public class M1AuthInfo {
	private final String key;
	private final int blockIndex;
	private final CryptType cryptType;

	public M1AuthInfo(String key, int blockIndex, CryptType cryptType) {
		this.key = key;
		this.blockIndex = blockIndex;
		this.cryptType = cryptType;
	}

	public String getKey() {
		return key;
	}

	public int getBlockIndex() {
		return blockIndex;
	}

	public CryptType getCryptType() {
		return cryptType;
	}
}
