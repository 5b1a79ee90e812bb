package com.norvedex.core.activity.ui;

import android.content.Intent;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.TradeCallback;

/**
 * The sign-in (900) run before another trade when the terminal is not signed in. On "00" the
 * original trade is dispatched; otherwise the sign-in result is shown.
 */
class ReaderTradeCallback implements TradeCallback {
	final ReaderStateActivity activity;
	private final TransactionData data;

	ReaderTradeCallback(ReaderStateActivity activity, TransactionData data) {
		this.activity = activity;
		this.data = data;
	}

	public void onStart() {
	}

	public void onProgress(String message) {
		activity.statusText.setText(message);
	}

	public void onComplete(TradeResult result) {
		if (result.getServerReturnCode().equalsIgnoreCase("00")) {
			AipGlobalParams.TERMLOGINFLAG = 1;
			activity.dispatchTransaction(data);
		} else {
			onFailed(result);
		}
	}

	public void onFailed(TradeResult result) {
		AipGlobalParams.TERMLOGINFLAG = 0;
		Intent intent = new Intent(activity, TradeResultActivity.class);
		intent.putExtra("TradeResult", result);
		activity.startActivity(intent);
		activity.finish();
	}
}
