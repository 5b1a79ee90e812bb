/*
 * Stand-in for the reader maker's TLV item (com.landicorp.mpos.util), which can't be had: one BER-TLV
 * element with a one- or two-byte tag, as the reader library builds and reads its frames.
 */
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;

public class TlvItem {
	private final byte[] tag;
	private final byte[] value;

	public TlvItem(String tagHex, byte[] value) {
		this(HexUtil.hexToBytes(tagHex), null, value);
	}

	/** rawLength is the length field as it stood in the encoding; the value's own length is what counts. */
	public TlvItem(byte[] tag, byte[] rawLength, byte[] value) {
		this.tag = tag;
		this.value = value == null ? new byte[0] : value;
	}

	public String getTag() {
		return HexUtil.toHexString(tag).toUpperCase();
	}

	public byte[] getValue() {
		return value;
	}

	public int getLength() {
		return value.length;
	}

	/** Tag, BER length (short form, or 81/82 long form), value. */
	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag, 0, tag.length);
		int n = value.length;
		if (n < 0x80) {
			out.write(n);
		} else if (n < 0x100) {
			out.write(0x81);
			out.write(n);
		} else {
			out.write(0x82);
			out.write(n >> 8);
			out.write(n & 0xFF);
		}
		out.write(value, 0, n);
		return out.toByteArray();
	}
}
