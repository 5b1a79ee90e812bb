/*
 * Relays each EmvTcUploadCallback message, success or failure, to the matching onSucceeded or
 * onFailed method of BaseTrade.
 */
package com.norvedex.trade2;

class InterfaceMessageRelay implements EmvTcUploadCallback {
	final BaseTrade baseTrade;

	InterfaceMessageRelay(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onFailed(String message) {
		baseTrade.onFailed(message);
	}

	@Override
	public void onSucceeded(String message) {
		baseTrade.onSucceeded(message);
	}
}
