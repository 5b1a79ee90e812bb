/*
 * Stand-in for the reader maker's key helper (com.landicorp.mpos.util), which can't be had.
 */
package com.landicorp.mpos.util;

public class ByteUtil {

	/**
	 * The session key as the MAC key of the reader link: each byte set to odd parity, as DES keys
	 * are kept (the key itself is unchanged for DES). Hex in, hex out.
	 */
	public static String convertKey(String hexKey) {
		byte[] k = HexUtil.hexToBytes(hexKey);
		for (int i = 0; i < k.length; i++) {
			int b = k[i] & 0xFE;
			k[i] = (byte) (Integer.bitCount(b) % 2 == 0 ? b | 1 : b);
		}
		return HexUtil.toHexString(k);
	}
}
