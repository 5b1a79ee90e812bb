/*
 * Holds one BER-TLV element as three separate byte arrays: the tag, the length field as encoded,
 * and the value. Nothing here parses them or checks that they agree.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPBERTLV {

	private byte[] tagBytes;
	private byte[] rawEncodedLengthBytes;
	private byte[] valueBytes;

	public byte[] getRawEncodedLengthBytes() {
		return rawEncodedLengthBytes;
	}

	public byte[] getTagBytes() {
		return tagBytes;
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public void setRawEncodedLengthBytes(byte[] rawEncodedLengthBytes) {
		this.rawEncodedLengthBytes = rawEncodedLengthBytes;
	}

	public void setTagBytes(byte[] tagBytes) {
		this.tagBytes = tagBytes;
	}

	public void setValueBytes(byte[] valueBytes) {
		this.valueBytes = valueBytes;
	}

}
