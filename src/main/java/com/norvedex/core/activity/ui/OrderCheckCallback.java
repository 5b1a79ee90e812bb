package com.norvedex.core.activity.ui;

import android.content.Intent;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;

class OrderCheckCallback implements TradeCallback {
	final ReaderStateActivity activity;
	
	

	OrderCheckCallback(ReaderStateActivity activity) {
		this.activity = activity;
	}

	public void onStart() {

	}

	/**
	 * Only a "00" return code opens the order-check result screen, with the result. Other codes
	 * return the result to the caller with result code 10.
	 */
	public void onComplete(TradeResult result) {
		if (result.getServerReturnCode().equals("00")) {
			Intent intent = new Intent(activity, OrderCheckResultActivity.class);
			intent.putExtra("TradeResult", result);
			activity.startActivity(intent);
			activity.finish();

		} else {
			Intent localIntent = new Intent();
			localIntent.putExtra("TradeResult", result);
			activity.setResult(10, localIntent);
			activity.finish();
		}
	}

	public void onProgress(String message) {
		activity.statusText.setText(message);
	}

	public void onFailed(TradeResult result) {
		Intent intent = new Intent();
		intent.putExtra("TradeResult", result);
		activity.setResult(10, intent);
		activity.finish();
	}
}
