package com.landicorp.mpos.reader;

/**
 * 此接口是导入二维码公钥的监听器，继承自 ErrorListener
 */
public interface LoadQrCodePublicKeyListener extends ErrorListener {

	/**
	 * 导入二维码公钥成功
	 */
	public void onLoadQrCodePublicKeySucc();
	
}
