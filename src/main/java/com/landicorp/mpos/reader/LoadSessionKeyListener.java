package com.landicorp.mpos.reader;

/**
 * 此接口是导入会话密钥的监听器，继承自 ErrorListener
 */
public interface LoadSessionKeyListener extends ErrorListener {

	/**
	 * 导入 会话密钥Response
	 */
	public void onLoadSessionKeySucc();
}
