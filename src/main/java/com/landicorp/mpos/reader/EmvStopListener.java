package com.landicorp.mpos.reader;

/**
 * 此接口是 EMV 强制结束相关方法的监听器，继承自 ErrorListener
 */
public interface EmvStopListener extends ErrorListener {

	/**
	 * 强制结束交易成功
	 */
	public void onEMVStopSucc();
}
