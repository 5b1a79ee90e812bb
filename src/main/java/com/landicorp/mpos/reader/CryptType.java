package com.landicorp.mpos.reader;

/**
 * 
 * 加密类型
 */
public enum CryptType {
	/**
	 * Crypt a
	 */
	CRYPT_A,
	/**
	 * Crypt b
	 */
	CRYPT_B
}
