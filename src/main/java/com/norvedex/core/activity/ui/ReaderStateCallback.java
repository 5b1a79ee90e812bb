package com.norvedex.core.activity.ui;

import android.content.Intent;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;

/**
 * A trade sent by ReaderStateActivity.sendRequest: progress goes to the status text, the end
 * (answered or not) to the result screen.
 */
class ReaderStateCallback implements TradeCallback {
	final ReaderStateActivity activity;

	ReaderStateCallback(ReaderStateActivity activity) {
		this.activity = activity;
	}

	public void onStart() {
	}

	public void onProgress(String message) {
		activity.statusText.setText(message);
	}

	public void onComplete(TradeResult result) {
		showResult(result);
	}

	public void onFailed(TradeResult result) {
		showResult(result);
	}

	private void showResult(TradeResult result) {
		Intent intent = new Intent(activity, TradeResultActivity.class);
		intent.putExtra("TradeResult", result);
		activity.startActivity(intent);
		activity.finish();
	}
}
