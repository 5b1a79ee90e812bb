/*
 * Starts a payment: packs the amount, a fixed business code and the activity's erMuData into a
 * TransactionData of type 927, then opens ReaderStateActivity with it.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;

import com.norvedex.core.model.TransactionData;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

class PayClickListener implements View.OnClickListener {
	final XinJiangErMuActivity activity;
	private final String amount;

	PayClickListener(XinJiangErMuActivity activity, String amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onClick(View view) {
		// erMuData travels as a single JSON string under the add_data key, not as separate map
		// entries.
		String add_data = JSON.toJSONString(activity.erMuData);
		HashMap<String, Object> transactionData = new HashMap<String, Object>();
		transactionData.put("Amount", amount);
		transactionData.put("businessCode", "6500000011");
		transactionData.put("add_data", add_data);
		TransactionData transaction = new TransactionData();
		transaction
				.setTransactionType(927);
		transaction.setTransactionData(transactionData);

		Intent _intent = new Intent(activity, ReaderStateActivity.class);
		// The transaction goes under the action extra key; the dialog is dismissed after the
		// launch call.
		_intent.putExtra("action", transaction);
		activity.startActivity(_intent);
		activity.confirmDialog.dismiss();
	}
}
