package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.CardData;

/**
 * 脱机交易流程回调
 *
 */
public interface OfflineFlowListener extends ErrorListener {
	/**
	 * 读取成功
	 * 
	 * @param cardData
	 *            卡片数据
	 */
	void onReadOfflineFlowSucc(CardData cardData);
}
