/*
 * Shows the result of the phone check. Both paths dismiss the progress dialog, re-enable the phone
 * field and show a message under it. Failure shows the failure description in red. On success, a
 * "00" code marks the phone verified, shows the description in light grey and starts the recharge.
 * Other codes mark it unverified in red.
 */
package com.norvedex.core.activity.ui;

import android.graphics.Color;
import android.view.View;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeResultListener;

class TelephoneNewRechargeTradeCallback implements TradeResultListener {
	final TelephoneNewRechargeActivity activity;
	
	
	TelephoneNewRechargeTradeCallback(TelephoneNewRechargeActivity activity) {
		this.activity = activity;
	}

	public void onFailure(TradeResult result) {
		activity.verifyPhoneText.setTextColor(Color.RED);
		activity.phoneEdit.setEnabled(true);
		activity.progressDialog.dismiss();
		activity.verifyPhoneText.setVisibility(View.VISIBLE);
		activity.verifyPhoneText.setText(result.getFailedDescription());
	}

	public void onSuccess(TradeResult result) {
		activity.progressDialog.dismiss();
		activity.phoneEdit.setEnabled(true);

		// This is set before the code check, so a rejected number is still stored as
		// verifiedPhone.
		activity.verifiedPhone = activity.phoneNumber;
		if (result.getServerReturnCode().equals("00")) {
			activity.phoneVerified = true;
			activity.verifyPhoneText.setTextColor(Color.LTGRAY);
			activity.verifyPhoneText.setVisibility(View.VISIBLE);
			activity.verifyPhoneText.setText(result.getResultDescription());
			activity.startRecharge();
		} else {
			activity.phoneVerified = false;
			activity.verifyPhoneText.setTextColor(Color.RED);
			activity.verifyPhoneText.setVisibility(View.VISIBLE);
			activity.verifyPhoneText.setText(result.getResultDescription());
		}
	}
}
