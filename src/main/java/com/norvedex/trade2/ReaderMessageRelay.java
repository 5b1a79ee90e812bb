/*
 * Works like InterfaceMessageRelay but targets a CardTradeTask: each EmvTcUploadCallback message
 * goes to its onSucceeded or onFailed method.
 */
package com.norvedex.trade2;

class ReaderMessageRelay implements EmvTcUploadCallback {
	final CardTradeTask cardTradeTask;

	ReaderMessageRelay(CardTradeTask controller) {
		cardTradeTask = controller;
	}

	@Override
	public void onFailed(String message) {
		cardTradeTask.onFailed(message);
	}

	@Override
	public void onSucceeded(String message) {
		cardTradeTask.onSucceeded(message);
	}
}
