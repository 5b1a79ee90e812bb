package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.TraceInfo;

/**
 * 此接口是 获取计价器上送数据功能相关方法的监听器，继承自 ErrorListener
 */
public interface GetTaximeterDataListener extends ErrorListener {

	/**
	 * 获取这一次计价器上送的数据
	 * 
	 * @param result
	 *            计价器数据
	 */
	public void onGetTaximeterDataSucc(TraceInfo result);
}
