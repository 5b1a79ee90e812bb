package com.landicorp.mpos.reader;

/**
 * 此接口是二维码功能控制的一些方法的监听器，继承自 ErrorListener
 */
public interface CreateQrCodeImageListener extends ErrorListener {

	/**
	 * 生成二维码图像成功
	 */
	public void onCreateQrCodeImageSucc();

}
