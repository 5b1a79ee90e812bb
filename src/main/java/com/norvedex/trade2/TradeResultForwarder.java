/*
 * Hands the TC upload outcome to QpbocTrade2, reached through the read callback's
 * OfflineFlowNumCallback2; both outcomes end with a printed receipt.
 */
package com.norvedex.trade2;

class TradeResultForwarder implements TcUploadCallback {
	final ReadOfflineFlowCallback2 readCallback;

	TradeResultForwarder(ReadOfflineFlowCallback2 readCallback) {
		this.readCallback = readCallback;
	}

	@Override
	public void onTcResult(String result) {
		readCallback.offlineCallback.trade.onTcResult(result);
	}

	@Override
	public void onTcFailure(String result) {
		readCallback.offlineCallback.trade.onTcFailure(result);
	}
}
