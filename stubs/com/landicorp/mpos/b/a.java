/*
 * Stand-in for the reader maker's TLV item under its short name (com.landicorp.mpos.b.a), which the
 * app uses and which can't be had: b() is the value.
 */
package com.landicorp.mpos.b;

import com.landicorp.mpos.util.TlvItem;

public class a extends TlvItem {

	public a(byte[] tag, byte[] value) {
		super(tag, null, value);
	}

	public byte[] b() {
		return getValue();
	}
}
