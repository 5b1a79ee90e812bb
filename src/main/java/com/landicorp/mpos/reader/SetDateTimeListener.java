package com.landicorp.mpos.reader;

/**
 * 设置时间回调
 *
 */
public interface SetDateTimeListener extends ErrorListener {
	/**
	 * 设置时间成功
	 * 
	 */
	void onSetDateTimeSucc();

}
