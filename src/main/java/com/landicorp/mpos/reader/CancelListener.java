package com.landicorp.mpos.reader;

/**
 * 取消回调
 *
 */
public interface CancelListener extends ErrorListener {
	/**
	 * 按下取消键
	 * 
	 */
	void onCancel();

}
