package com.landicorp.mpos.reader;

/**
 * 此接口是 Mpos 加密数据的监听器，继承自 ErrorListener
 */
public interface EncryptDataByMposListener extends ErrorListener {

	/**
	 * 加密数据成功
	 * 
	 * @param data
	 */
	public void onEncryptDataByMposSucc(byte[] data);

}
