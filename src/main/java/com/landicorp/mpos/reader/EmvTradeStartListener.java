package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.SelectResult;

/**
 * EMV交易开始回调
 * 
 */
public interface EmvTradeStartListener extends ErrorListener {
	/**
	 * @param result
	 *            选择应用返回结果
	 * 
	 */
	void onStartEmvTradeSucc(SelectResult result);
}
