package com.landicorp.mpos.reader;

/**
 * 此接口是PBOC交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface PowerDownICCardListener extends ErrorListener{
	/**
	 * 给IC卡下电成功
	 */
	public void onPowerDownICCardSucc();
}
