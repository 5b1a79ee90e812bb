package com.landicorp.mpos.reader;

/**
 * 发送数据回调
 *
 */
public interface ResponseDataListener extends ErrorListener {
	/**
	 * 发送数据成功回调
	 * 
	 * @param bytes
	 *            返回数据
	 */
	void onResponseData(byte[] bytes);
}
