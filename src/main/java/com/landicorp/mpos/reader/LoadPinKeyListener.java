package com.landicorp.mpos.reader;

/**
 * 此接口是导入PIN密钥的监听器，继承自 ErrorListener
 */
public interface LoadPinKeyListener extends ErrorListener {
	/**
	 * 导入PIN密钥成功
	 */
	public void onLoadPinKeySucc();

}
