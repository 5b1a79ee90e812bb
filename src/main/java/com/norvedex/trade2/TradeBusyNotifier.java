/*
 * When completion fires, shows a fixed "trade error, reversing" message through the status
 * listener; if no listener is set, nothing happens.
 */
package com.norvedex.trade2;

class TradeBusyNotifier implements CompletionListener {
	final BaseTrade baseTrade;

	TradeBusyNotifier(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onComplete() {
		if (baseTrade.statusListener != null) {
			baseTrade.statusListener.onMessage("交易异常，冲正中...");
		}
	}
}
