package com.landicorp.mpos.reader;

/**
 * 此接口是 Mpos 解密数据的监听器，继承自 ErrorListener
 */
public interface DecryptDataByMposListener extends ErrorListener {

	/**
	 * 解密数据成功
	 * 
	 * @param data
	 */
	public void onDecryptDataByMposSucc(byte[] data);

}
