/*
 * Last-step trade callback for the reader-state screen. Both completion and failure open the trade
 * result screen with the result and close this one. The shared TERMLOGINFLAG becomes 1 only on a
 * "00" server code, compared without case, and 0 otherwise. Progress text is both logged and
 * shown.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;

class ReaderStateTradeCallback implements TradeCallback {
	final ReaderStateActivity activity;

	ReaderStateTradeCallback(ReaderStateActivity activity) {
		this.activity = activity;
	}

	public void onStart() {

	}

	public void onComplete(TradeResult result) {

		if (result.getServerReturnCode().equalsIgnoreCase("00")) {
			AipGlobalParams.TERMLOGINFLAG = 1;
		} else {
			AipGlobalParams.TERMLOGINFLAG = 0;
		}
		Intent intent = new Intent(activity, TradeResultActivity.class);
		intent.putExtra("TradeResult", result);
		activity.startActivity(intent);
		activity.finish();
	}

	public void onProgress(String message) {
		Log.e("tradeprogress", message);
		activity.statusText.setText(message);
	}

	public void onFailed(TradeResult result) {
		AipGlobalParams.TERMLOGINFLAG = 0;
		Intent intent = new Intent(activity, TradeResultActivity.class);
		intent.putExtra("TradeResult", result);
		activity.startActivity(intent);
		activity.finish();
	}
}
