package com.norvedex.trade;

import com.norvedex.trade2.CompletionListener;
import com.norvedex.trade2.TradeCallback;

/**
 * Forwards a trade's start (onComplete) to the caller's onStart, nothing else.
 */
class FinishCallback implements CompletionListener {

	final TradeDispatcher dispatcher;

	@Override
	public void onComplete() {
		listener.onStart();
	}

	FinishCallback(final TradeDispatcher dispatcher, final TradeCallback listener) {
		this.dispatcher = dispatcher;
		this.listener = listener;
	}

	private final TradeCallback listener;
}
