package com.landicorp.mpos.reader;

/**
 * 此接口是获取签名数据的监听器，继承自 ErrorListener
 */
public interface GetSignatureDataListener extends ErrorListener {

	/**
	 * 获取签名数据成功
	 * 
	 * @param result
	 *            签名数据
	 */
	public void onGetSignatureData(String result);
}
