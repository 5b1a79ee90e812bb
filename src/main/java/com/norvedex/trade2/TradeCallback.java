package com.norvedex.trade2;

import com.norvedex.core.model.TradeResult;

/**
 * What a screen hears from a trade that the dispatcher starts: the start, progress texts, the
 * server's answer (onComplete) and a trade that ended without one (onFailed).
 */
public interface TradeCallback {
	void onStart();

	void onProgress(String message);

	void onComplete(TradeResult result);

	void onFailed(TradeResult result);
}
