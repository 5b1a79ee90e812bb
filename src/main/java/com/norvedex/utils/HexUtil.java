/*
 * Converts between hex strings and byte arrays in both directions and packs bytes into a
 * big-endian int. hexStringToBytes checks every character through hexCharToNibble and returns null
 * on bad input, while parseHexBytes does no checking.
 */
package com.norvedex.utils;

import java.nio.charset.Charset;

public class HexUtil {

	public static byte hexCharToNibble(char input) {
		if (input >= '0' && input <= '9') {
			return (byte) (input - '0');
		} else if (input >= 'a' && input <= 'f') {
			return (byte) (input - 'a' + 10);
		} else if (input >= 'A' && input <= 'F') {
			return (byte) (input - 'A' + 10);
		} else {
			// -1 is the invalid-character marker that hexStringToBytes tests for.
			return (byte) -1;
		}
	}
	public static String toHexString(byte[] b){
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<b.length;i++){
			// Each byte becomes two lowercase hex digits, so {0x0A, -1} becomes "0aff".
			sb.append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}
	/**
	 * 将hex字符串转换成二进制byte数组
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToBytes(String hexString) {
		byte[] ret = null;
		if (hexString == null) {
			return ret;
		} else if (hexString.length() % 2 != 0) {
			return ret;
		}

		ret = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length() / 2; i++) {
			char high = hexString.charAt(i * 2);
			char low = hexString.charAt(i * 2 + 1);
			byte bh = hexCharToNibble(high);
			byte bl = hexCharToNibble(low);
			if (bh < 0 || bl < 0) { // invalid hex characters
				return null;
			} else {
				// bh is at most 15, so bh << 4 plus bl fits a byte: 'a' and 'f' give 0xaf.
				ret[i] = (byte) ((bh << 4) + bl);
			}
		}
		return ret;
	}

	public static int bytesToBigEndianInt(byte[] bytes) {
		int ret = 0;
		for (int i = 0; i < bytes.length; ++i) {
			// The shift is fixed at (3 - i) * 8, so the array is read as the leading bytes of a
			// four-byte value: {0x01} yields 0x01000000, not 1.
			ret += (bytes[i] & 0xFF) << ((3 - i) * 8);
		}
		return ret;
	}

	/**
	 * 将hex字符串转换成二进制byte数组
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte[] parseHexBytes(String hexString) {
		int len = hexString.length();
		// There are no null or length checks: an odd length drops the last character, and a
		// non-hex pair throws NumberFormatException; "ff" parses to 255 and the cast stores -1.
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len / 2; i++) {
			bytes[i] = (byte) Integer
					.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 将byte数字转换成hex字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			hexString.append(String.format("%02x", b));
		}
		return hexString.toString();
	}

	/**
	 * utf8 bytes of string.
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] utf8Bytes(String value) {
		return value.getBytes(Charset.forName("UTF-8"));
	}

}
