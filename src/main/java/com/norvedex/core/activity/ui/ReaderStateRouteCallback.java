/*
 * Trade callback that chains a second transaction. On a "00" server code it sets the held
 * transaction data to type 928 and runs it with the merchant and terminal IDs from the result. Any
 * other code, and any failure, returns the result to the caller with result code 10 and closes the
 * screen. Progress messages go to the status text.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;

import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.TradeCallback;

class ReaderStateRouteCallback implements TradeCallback {
	final ReaderStateActivity activity;
	
	
	private final TransactionData transactionData;

	ReaderStateRouteCallback(ReaderStateActivity activity, TransactionData transactionData) {
		this.activity = activity;
		this.transactionData = transactionData;
	}

	public void onStart() {

	}

	public void onComplete(TradeResult result) {
		if (result.getServerReturnCode().equals("00")) {
			// This changes the object passed to the constructor, so anything else holding it also
			// sees type 928.
			transactionData.setTransactionType(928);
			activity.executeTransaction(transactionData, result.getMerchant_id(), result.getTerminal_id());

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
