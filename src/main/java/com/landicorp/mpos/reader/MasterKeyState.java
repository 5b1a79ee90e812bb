package com.landicorp.mpos.reader;

/**
 * 主秘钥状态
 * 
 */
public enum MasterKeyState {
	/**
	 * Only two states. Callers receive one through KeyInfoListener.onQuerryKeyInfoSucc.
	 */
	HAS_MATERKEY, /* 有主密钥 */
	NO_MASTERKEY;/* 无主密钥 */
}
