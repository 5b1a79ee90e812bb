package com.landicorp.mpos.reader;

/**
 * 复位硬件回调
 *
 */
public interface ResetDeviceListener extends ErrorListener {
	/**
	 * 复位成功
	 * 
	 */
	void onResetDeviceSucc();

}
