package com.landicorp.mpos.reader;

/**
 * 
 * 获取打印机状态的回调接口
 */
public interface GetPrintStateListener extends ErrorListener {

	/**
	 * 获取到打印机的状态
	 * 
	 * @param printState
	 *            打印机的状态
	 */
	public void onGetPrintStateSucc(PrintState printState);

}
