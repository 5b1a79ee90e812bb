package com.landicorp.mpos.reader;

/**
 * 此接口是导入X509证书的监听器，继承自 ErrorListener
 */
public interface LoadX509CrtListener extends ErrorListener {

	/**
	 * 导入 X509证书 response
	 */
	public void onLoadX509CrtSucc();
}
