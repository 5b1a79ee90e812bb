package com.landicorp.mpos.reader;

/**
 * 此接口是加密PIN数据的监听器，继承自 ErrorListener
 */
public interface EncryptPinDataListener extends ErrorListener {

	/**
	 * 加密PIN数据成功
	 * 
	 * @param data
	 * 
	 */
	public void onEncryptPinDataSucc(String data);

}
