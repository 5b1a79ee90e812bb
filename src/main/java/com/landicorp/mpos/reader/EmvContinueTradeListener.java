package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.EmvContinueResult;

/**
 * 此接口是 EMV 交易处理相关方法的监听器，继承自 ErrorListener
 */
public interface EmvContinueTradeListener extends ErrorListener {

	/**
	 * 交易处理成功
	 * 
	 * @param result
	 *            交易处理完成数据
	 */
	public void onEMVContinueTradeSucc(EmvContinueResult result);
}
