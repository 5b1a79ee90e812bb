/*
 * Splits a trade's outcome onto the caller's TradeCallback: onSuccess becomes onComplete and
 * onFailure becomes onFailed, passing the same TradeResult object through; the balance trade
 * attaches it.
 */
package com.norvedex.trade;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;
import com.norvedex.trade2.TradeResultListener;

class ResultCallback implements TradeResultListener {

	ResultCallback(final TradeDispatcher dispatcher, final TradeCallback listener) {
		this.dispatcher = dispatcher;
		this.listener = listener;
	}

	final TradeDispatcher dispatcher;

	@Override
	public void onFailure(final TradeResult failure) {
		listener.onFailed(failure);
	}

	@Override
	public void onSuccess(final TradeResult success) {
		listener.onComplete(success);
	}

	private final TradeCallback listener;

}
