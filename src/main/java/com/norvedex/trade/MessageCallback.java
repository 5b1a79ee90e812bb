/*
 * Passes each status message from a trade unchanged to the caller's TradeCallback.onProgress; the
 * balance trade builder attaches it as its message listener.
 */
package com.norvedex.trade;

import com.norvedex.trade2.MessageListener;
import com.norvedex.trade2.TradeCallback;

class MessageCallback implements MessageListener {

	MessageCallback(final TradeDispatcher dispatcher, final TradeCallback listener) {
		this.dispatcher = dispatcher;
		this.listener = listener;
	}

	final TradeDispatcher dispatcher;

	@Override
	public void onMessage(final String message) {
		listener.onProgress(message);
	}

	private final TradeCallback listener;
}
