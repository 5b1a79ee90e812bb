package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.EmvProcessResult;

/**
 * 此接口是 EMV 交易相关方法的监听器，继承自 ErrorListener
 */
public interface EmvProcessListener extends ErrorListener {

	/**
	 * 交易成功
	 * 
	 * @param result
	 *            交易数据
	 */
	public void onEMVProcessSucc(EmvProcessResult result);
}
