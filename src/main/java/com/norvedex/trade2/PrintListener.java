package com.norvedex.trade2;

import com.norvedex.core.model.TradeResult;

/**
 * The result shown after printing.
 */
public interface PrintListener {
	void onTradeResult(TradeResult result);
}
