package com.norvedex.trade;

import com.norvedex.trade2.CompletionListener;
import com.norvedex.trade2.TradeCallback;

/**
 * Completion adapter used by the 918 recharge; it only calls the caller's onStart.
 */
class ExitCallback implements CompletionListener {

	final TradeDispatcher dispatcher;

	@Override
	public void onComplete() {
		listener.onStart();
	}

	ExitCallback(final TradeDispatcher dispatcher, final TradeCallback listener) {
		this.dispatcher = dispatcher;
		this.listener = listener;
	}

	private final TradeCallback listener;
}
