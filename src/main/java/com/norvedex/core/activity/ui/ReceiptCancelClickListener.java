/*
 * Confirms or dismisses a cancel on the receipt screen. The positive button aborts and clears the
 * global current trade if one exists. It then either starts the activity's cancel intent and
 * clears the call-in parameter, when that parameter is set, or returns to the main screen. Both
 * ways also clear the activity's pending trade. The negative button only cancels the dialog.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;

class ReceiptCancelClickListener implements DialogInterface.OnClickListener {
	final ReceiptActivity activity;
	
	
	private final AlertDialog dialog;

	ReceiptCancelClickListener(ReceiptActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (AipGlobalParams.mCurrentTrade != null) {
				Log.d("ReceiptActivity", "Trade Cancel");
				AipGlobalParams.mCurrentTrade.abortTrade();
				AipGlobalParams.mCurrentTrade = null;
			}

			/**外部接口调用标识**/
			if (AipGlobalParams.callInParameter != null) {
				Intent intent = activity.buildCancelIntent();
				activity.startActivity(intent);
				activity.finish();
				AipGlobalParams.callInParameter = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, MainGroup.class);
				// CLEAR_TOP closes any activities above an existing main screen instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
			AipGlobalParams.mCurrentTrade = null;
			activity.pendingTrade = null;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			this.dialog.cancel();
			break;
		}
	}
}
