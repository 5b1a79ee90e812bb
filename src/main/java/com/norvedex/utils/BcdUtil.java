/*
 * Converts between ints and byte arrays, reading bytes either as plain big-endian binary or as
 * packed BCD with two decimal digits per byte. It also parses hex strings into bytes. bytesToInt
 * and bcdToInt call their At variants over the whole array.
 */
package com.norvedex.utils;

public class BcdUtil {

	/**
	 * byte转无符号int
	 *
	 * @param b
	 * @return
	 */
	public static final int toUnsignedInt(byte b) {
		return b & 0xFF;

	}

	/**
	 * byte[]转int 字节从左到右顺序为高到低位
	 *
	 * @param fromBytes
	 * @return
	 */
	public static final int bytesToInt(byte[] fromBytes) {
		return fromBytes != null ? bytesToIntAt(fromBytes, 0, fromBytes.length)
				: 0;
	}

	public static final int bytesToIntAt(byte[] fromBytes, int fromIndex,
										 int byteLen) {

		int value = 0;
		if (fromBytes != null) {
			for (int i = 0; i < byteLen; i++) {
				// Big-endian: the first byte gets the highest shift, so {0x01, 0x02} gives 0x0102,
				// or 258; a null array gives 0.
				value |= ((toUnsignedInt(fromBytes[fromIndex + i])) << 8
						* (byteLen - 1 - i));
			}
		}
		return value;
	}

	/**
	 * 要保证int值已经经过转化，然后再调用
	 *
	 * @param data
	 * @return
	 */
	public static byte[] intToBcd(int data) {
		byte[] record = new byte[4];
		byte[] temp = new byte[8];
		// Zero and negative inputs return four zero bytes.
		if (data > 0) {
			int c = data;
			int i = temp.length - 1;
			while (c != 0) {
				// Decimal digits fill temp from the right, so 1234 leaves temp as 0,0,0,0,1,2,3,4;
				// a value of more than eight digits drives i below zero and throws.
				temp[i] = (byte) (c % 10);
				c = c / 10;
				i--;
			}
			for (int k = record.length - 1; k >= 0; k--) {
				// Each byte packs a digit pair with the high nibble first, so 1234 becomes {0x00,
				// 0x00, 0x12, 0x34}.
				record[k] = (byte) (((temp[k * 2 + 1]) & 0x0f) | ((temp[k * 2] << 4) & 0xf0));
			}
		}
		return record;
	}

	/**
	 * hex字符串转byte数组
	 *
	 * @param hex
	 * @return
	 */
	public static byte[] hexToBytes(String hex) {

		if (hex == null) {

			return null;

		}

		if (hex.length() % 2 != 0) {

			return null;
		}

		// Null or odd-length input returns null; a non-hex pair makes Integer.valueOf throw
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0; i < bytes.length; i++) {

			bytes[i] = (byte) (Integer.valueOf(
					hex.substring(2 * i, 2 * i + 2), 16) & 0xFF);

		}

		return bytes;
	}

	/**
	 * 转换某一段字节为BCD int（正常数字实际值）
	 *
	 * @param fromBytes
	 * @return
	 */
	public static final int bcdToInt(byte[] fromBytes) {
		return bcdToIntAt(fromBytes, 0, fromBytes.length);
	}

	public static final int bcdToIntAt(byte[] fromBytes, int fromIndex,
									   int byteLen) {
		int value = 0;
		for (int i = 0; i < byteLen; i++) {
			byte b = fromBytes[fromIndex + i];
			// Each byte is read as two decimal digits and weighted by a power of 100, so {0x12,
			// 0x34} gives 12*100 + 34 = 1234; the compound += narrows the double from Math.pow
			// back to int.
			int b10 = (((b & 0xff) >> 4) * 10 + (b & 0x0f));
			value += b10 * Math.pow(100, (byteLen - i - 1));
		}

		return value;
	}

}
