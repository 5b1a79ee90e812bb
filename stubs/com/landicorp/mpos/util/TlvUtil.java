/*
 * Stand-in for the reader maker's TLV codec (com.landicorp.mpos.util), which can't be had. Parses a
 * flat run of BER-TLV elements into a table keyed by the tag in upper-case hex; encodes a list back.
 */
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class TlvUtil {

	/** Elements up to the first one that doesn't fit; null or garbage gives what was read so far. */
	public static Hashtable<String, TlvItem> parse(byte[] data) {
		Hashtable<String, TlvItem> map = new Hashtable<String, TlvItem>();
		if (data == null) {
			return map;
		}
		int i = 0;
		while (i < data.length) {
			int t = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				while (i < data.length && (data[i++] & 0x80) != 0) {
				}
			}
			if (i >= data.length) {
				break;
			}
			byte[] tag = Arrays.copyOfRange(data, t, i);
			int l = i;
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				if (n > 2 || i + n > data.length) {
					break;
				}
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			}
			if (i + len > data.length) {
				break;
			}
			TlvItem item = new TlvItem(tag, Arrays.copyOfRange(data, l, i), Arrays.copyOfRange(data, i, i + len));
			map.put(item.getTag(), item);
			i += len;
		}
		return map;
	}

	public static byte[] encode(List<TlvItem> items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (items != null) {
			for (TlvItem item : items) {
				byte[] b = item.toBytes();
				out.write(b, 0, b.length);
			}
		}
		return out.toByteArray();
	}
}
