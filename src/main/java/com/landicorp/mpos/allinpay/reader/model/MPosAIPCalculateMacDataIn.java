package com.landicorp.mpos.allinpay.reader.model;

/**
 * Pairs the bytes to run a MAC over with the index of the key to use. The boxed index is null
 * until set.
 */
public class MPosAIPCalculateMacDataIn {

	private byte[] macDataIn;
	private Byte macKeyIndex;

	public byte[] getMacDataIn() {
		return macDataIn;
	}

	public Byte getMacKeyIndex() {
		return macKeyIndex;
	}

	public void setMacDataIn(byte[] macDataIn) {
		this.macDataIn = macDataIn;
	}

	public void setMacKeyIndex(Byte macKeyIndex) {
		this.macKeyIndex = macKeyIndex;
	}

}
