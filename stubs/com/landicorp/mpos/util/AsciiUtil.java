/*
 * Stand-in for the reader maker's text helper (com.landicorp.mpos.util), which can't be had: the
 * reader library passes binary fields on as hex text and takes digit strings as packed bytes.
 */
package com.landicorp.mpos.util;

import java.util.Arrays;

public class AsciiUtil {

	/** The first len bytes as lower-case hex text. */
	public static String toAsciiString(byte[] b, int len) {
		return HexUtil.toHexString(Arrays.copyOf(b, len));
	}

	/** The first len bytes as upper-case hex, for the log. */
	public static String bytesToString(byte[] b, int len) {
		return HexUtil.toHexString(Arrays.copyOf(b, len)).toUpperCase();
	}

	/** Digit text packed two digits a byte ("000000000100" gives 6 bytes). */
	public static byte[] toBytes(String s) {
		return HexUtil.hexToBytes(s);
	}

	public static byte[] hexStringToBytes(String s) {
		return HexUtil.hexToBytes(s);
	}
}
