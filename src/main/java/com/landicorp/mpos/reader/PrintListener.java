package com.landicorp.mpos.reader;

/**
 * 
 * 操作外接打印机的回调接口
 */
public interface PrintListener extends ErrorListener {

	/**
	 * 成功处理，返回
	 */
	public void onPrintSucc();
}
