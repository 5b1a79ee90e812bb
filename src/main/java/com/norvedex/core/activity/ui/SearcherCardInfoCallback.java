/*
 * Callback for the card-info lookup. Completion and failure both dismiss the progress dialog
 * first. A "00" code opens the card-to-card transfer screen, passing a TransactionData as the
 * "action" extra. That data holds the amount, the recipient card and the holder name the server
 * returned. Other codes toast the result description, and failures toast the failure description.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.widget.Toast;

import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.TradeCallback;

import java.util.HashMap;

class SearcherCardInfoCallback implements TradeCallback {
	final SearcherCardInfoActivity activity;
	
	
	SearcherCardInfoCallback(SearcherCardInfoActivity activity) {
		this.activity = activity;
	}

	public void onStart() {

	}

	public void onComplete(TradeResult result) {
		activity.progressDialog.dismiss();
		if (result.getServerReturnCode().equals("00")) {
			Intent intent = new Intent(activity, CardCardTransferActivity.class);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("Amount", activity.amount);
			hashMap.put("inpan", activity.recipientCard);
			hashMap.put("holder_name", result.getHolder_name());
			TransactionData transactionData = new TransactionData();
			transactionData.setTransactionData(hashMap);
			intent.putExtra("action", transactionData);
			// The lookup screen is not finished, so going back returns to it.
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, result.getResultDescription(),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onProgress(String message) {

	}

	public void onFailed(TradeResult result) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity, result.getFailedDescription(),
				Toast.LENGTH_SHORT).show();
	}
}
