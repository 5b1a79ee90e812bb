package com.landicorp.mpos.reader;

/**
 * 此接口是导入MAC密钥的监听器，继承自 ErrorListener
 */
public interface LoadMacKeyListener extends ErrorListener {

	/**
	 * 导入MAC密钥成功
	 * 
	 */
	public void onLoadMacKeySucc();

}
