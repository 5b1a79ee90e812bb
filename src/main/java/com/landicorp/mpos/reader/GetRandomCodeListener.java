package com.landicorp.mpos.reader;

/**
 * 此接口是获取随机码的监听器，继承自 ErrorListener
 */
public interface GetRandomCodeListener extends ErrorListener {

	/**
	 * 获取随机码，
	 * 
	 * @param randomCode
	 *            指令返回的随机码
	 */
	public void onGetRandomCodeSucc(String randomCode);
}
