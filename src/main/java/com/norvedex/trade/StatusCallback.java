/*
 * Forwards each trade status message unchanged to the caller's onProgress; the telephone recharge
 * builder for type 918 attaches it as the message listener.
 */
package com.norvedex.trade;

import com.norvedex.trade2.MessageListener;
import com.norvedex.trade2.TradeCallback;

class StatusCallback implements MessageListener {

	final TradeDispatcher dispatcher;

	@Override
	public void onMessage(final String message) {
		listener.onProgress(message);
	}

	StatusCallback(final TradeDispatcher dispatcher, final TradeCallback listener) {
		this.dispatcher = dispatcher;
		this.listener = listener;
	}

	private final TradeCallback listener;
}
