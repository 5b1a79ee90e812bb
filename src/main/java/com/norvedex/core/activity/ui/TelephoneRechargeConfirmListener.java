/*
 * Wraps the amount and telephone given at construction in a type-916 TransactionData. It then
 * opens the reader-state screen with that data as the "action" extra and closes the recharge
 * screen.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norvedex.core.model.TransactionData;

import java.util.HashMap;

class TelephoneRechargeConfirmListener implements
		DialogInterface.OnClickListener {
	final TelephoneRechargeActivity activity;
	
	
	private final String amount;
	private final String telephone;

	TelephoneRechargeConfirmListener(TelephoneRechargeActivity activity, String amount, String telephone) {
		this.activity = activity;
		this.amount = amount;
		this.telephone = telephone;
	}

	/**
	 * which is not checked, so any button of this dialog starts the recharge.
	 */
	public void onClick(DialogInterface dialog, int which) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Amount", amount);
		hashMap.put("telephone", telephone);
		TransactionData transactionData = new TransactionData();
		transactionData.setTransactionType(916);
		transactionData.setTransactionData(hashMap);
		Intent intent = new Intent(activity, ReaderStateActivity.class);
		intent.putExtra("action", transactionData);
		activity.startActivity(intent);
		activity.finish();

	}
}
