package com.norvedex.utils;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA 加密工具
 * 
 *
 */
public class RsaUtil {
	/**
	 * rsa 公钥加密
	 * 
	 * @param plainText
	 * @param key
	 * @return
	 */
	public static String encrypt(String plainText, PublicKey key)  {
		//加密结果
		String cipher = "error";		
		try {
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cp.init(Cipher.ENCRYPT_MODE, key);
			byte[] cipher_Bytes = cp.doFinal(plainText.getBytes());
			cipher =  bytesToHex(cipher_Bytes);
		} catch (Exception e) {
			
		}
		return cipher;
	}

	/**
	 * byte to HexString
	 * 
	 * @param bytes
	 * @return
	 */
	private static String bytesToHex(byte[] bytes) {
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			ret += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
		}
		return ret;
	}
	
	
}
