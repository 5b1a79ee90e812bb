package com.landicorp.mpos.reader;

/**
 * 此接口是获取签名图像的监听器，继承自 ErrorListener
 */
public interface GetSignImageListener extends ErrorListener {

	/**
	 * 获取签名数据
	 * 
	 * @param signImage
	 *            签名图像数据
	 */
	public void onGetSignImageSucc(byte[] signImage);
}
