package com.landicorp.mpos.reader;

/**
 * 此接口是终端主密钥操作方法的监听器，继承自 ErrorListener
 */
public interface LoadMasterKeyListener extends ErrorListener {

	/**
	 * 导入主密钥成功
	 */
	public void onLoadMasterKeySucc();

}
