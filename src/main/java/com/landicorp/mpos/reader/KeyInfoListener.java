package com.landicorp.mpos.reader;

/**
 * 查询秘钥状态回调
 * 
 */
public interface KeyInfoListener extends ErrorListener {

	/**
	 * 查询秘钥状态成功回调
	 * 
	 * @param state
	 *            master密钥状态
	 * @param workKeyNum
	 *            工作秘钥个数
	 */
	void onQuerryKeyInfoSucc(MasterKeyState state, Byte workKeyNum);

}
