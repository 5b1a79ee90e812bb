package com.landicorp.mpos.reader;

/**
 * 设置密码回调
 *
 */
public interface PinListener extends ErrorListener {
	/**
	 * 密码输入完成
	 * 
	 */
	void onPinEntered();

}
