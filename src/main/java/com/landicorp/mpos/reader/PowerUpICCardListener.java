package com.landicorp.mpos.reader;

/**
 * 此接口是PBOC交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface PowerUpICCardListener extends ErrorListener{
	/**
	 * 给IC卡上电成功
	 * @param ATR	ATR数据
	 */
	public void onPowerUpICCardSucc(String ATR);
}
