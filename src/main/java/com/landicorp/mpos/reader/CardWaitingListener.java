package com.landicorp.mpos.reader;

/**
 * 等待刷卡回调
 * 
 */
public interface CardWaitingListener extends ErrorListener {

	/**
	 * 推送进度消息
	 * 
	 * @param message
	 *            显示内容
	 */
	void onProgressMsg(String message);

	/**
	 * 寻卡成功
	 * 
	 * @param type
	 *            卡类
	 * 
	 */
	void onWaitingCardSucc(CardType type);

}
