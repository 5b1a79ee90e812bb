package com.landicorp.mpos.reader;

/**
 * 液晶屏显示
 * 
 */
public interface DisplayLinesListener extends ErrorListener {

	/**
	 * 成功液晶屏显示
	 */
	public void onDisplayLinesSucc();
}
