/*
 * Translates TradeResultListener callbacks into TradeCallback calls: onSuccess becomes
 * resultHandler.onComplete and onFailure becomes resultHandler.onFailed, each passing the same
 * TradeResult.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.TradeResult;

class TradeResultRouter implements TradeResultListener {
	final BaseTrade baseTrade;
	private final TradeCallback resultHandler;

	TradeResultRouter(BaseTrade controller, TradeCallback resultHandler) {
		baseTrade = controller;
		this.resultHandler = resultHandler;
	}

	@Override
	public void onFailure(TradeResult tradeResult) {
		resultHandler.onFailed(tradeResult);
	}

	@Override
	public void onSuccess(TradeResult tradeResult) {
		resultHandler.onComplete(tradeResult);
	}
}
