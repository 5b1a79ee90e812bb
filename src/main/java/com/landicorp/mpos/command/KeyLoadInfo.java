package com.landicorp.mpos.command;

/**
 * One working key to load: the master key it is enciphered under, the key's slot and the key bytes.
 */
public class KeyLoadInfo {
	private Byte masterKeyIndex;
	private Byte keyIndex;
	private byte[] keyData;

	public Byte getMasterKeyIndex() {
		return masterKeyIndex;
	}

	public void setMasterKeyIndex(Byte masterKeyIndex) {
		this.masterKeyIndex = masterKeyIndex;
	}

	public Byte getKeyIndex() {
		return keyIndex;
	}

	public void setKeyId(Byte keyId) {
		this.keyIndex = keyId;
	}

	public byte[] getKeyData() {
		return keyData;
	}

	public void setKey(byte[] key) {
		this.keyData = key;
	}
}
