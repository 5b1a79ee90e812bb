package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.EmvCompleteResult;

/**
 * 此接口是 EMV 交易完成相关方法的监听器，继承自 ErrorListener
 */
public interface EmvCompleteListener extends ErrorListener {

	/**
	 * 交易完成成功
	 * 
	 * @param result
	 *            交易完成数据
	 */
	public void onEMVCompleteSucc(EmvCompleteResult result);
}
