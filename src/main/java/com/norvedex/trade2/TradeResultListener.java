package com.norvedex.trade2;

import com.norvedex.core.model.TradeResult;

/**
 * The end of a trade: onSuccess when the server answered (whatever its return code), onFailure
 * when the trade ended without a valid answer (reader, socket or MAC failure).
 */
public interface TradeResultListener {
	void onSuccess(TradeResult result);

	void onFailure(TradeResult result);
}
