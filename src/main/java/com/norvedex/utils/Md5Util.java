/*
 * Computes the MD5 digest of a string or byte array and renders its 16 bytes as 32 uppercase hex
 * characters through toHexString. If the algorithm is unavailable, the digest stays null and null
 * is returned.
 */
package com.norvedex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String str) {
		MessageDigest md5 = null;
		byte[] md5digest = null;
		try {
			md5 = MessageDigest.getInstance("MD5"); //新建一个MD5摘要算法
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			md5.update(str.getBytes());//使用指定的字节更新摘要
			md5digest = md5.digest();//完成哈希计算。返回一个16字节的数组
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return Md5Util.toHexString(md5digest);//返回32位的十六进制字符串
	}

	public static String toHexString(byte[] b) {
		if (b != null) {
			StringBuilder hexString = new StringBuilder(2 * b.length);//每个字节转换为两个十六进制字符
			for (int i = 0; i < b.length; i++) {
				// The high nibble comes first, then the low one; masking before the shift keeps
				// both indexes in 0–15, even for negative bytes.
				hexString.append(Md5Util.HEXDIGITS[(b[i] & 0xF0) >> 4]).append(Md5Util.HEXDIGITS[b[i] & 0x0F]);
			}
			return hexString.toString();
		} 
		return null;
	}
	private static final char[] HEXDIGITS = "0123456789ABCDEF".toCharArray();

	public static String md5(byte[] data) {
		MessageDigest md5 = null;
		byte[] md5digest = null;
		try {
			md5 = MessageDigest.getInstance("MD5"); //新建一个MD5摘要算法
			md5.update(data);//使用指定的数组更新摘要
			md5digest = md5.digest();//完成哈希计算。返回一个16字节的数组
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return Md5Util.toHexString(md5digest);//返回32位的十六进制字符串
	}
}
