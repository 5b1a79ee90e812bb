/*
 * Stand-in for the reader maker's TLV codec under its short name (com.landicorp.mpos.b.e), which
 * the app uses and which can't be had: parse to a table keyed by upper-case hex tag, and encode a
 * table back.
 */
package com.landicorp.mpos.b;

import com.landicorp.mpos.util.HexUtil;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

public class e {

	public static Hashtable<String, a> a(byte[] data) {
		Hashtable<String, a> out = new Hashtable<String, a>();
		for (Map.Entry<String, TlvItem> en : TlvUtil.parse(data).entrySet()) {
			out.put(en.getKey(), new a(HexUtil.hexToBytes(en.getKey()), en.getValue().getValue()));
		}
		return out;
	}

	public static byte[] a(Hashtable<String, a> table) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (a item : table.values()) {
			byte[] b = item.toBytes();
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}
}
