/*
 * Confirms or dismisses a cancel on the sign-confirm screen. The positive button aborts and clears
 * any global current trade. It then leaves through the activity's cancel intent, clearing the
 * call-in parameter, when that parameter is set, or goes back to the main screen with CLEAR_TOP.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;

class SignConfirmCancelClickListener implements DialogInterface.OnClickListener {
	final SignConfirmActivity activity;
	
	
	private final AlertDialog dialog;

	SignConfirmCancelClickListener(SignConfirmActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		case DialogInterface.BUTTON_POSITIVE:
			if (AipGlobalParams.mCurrentTrade != null) {
				Log.d("SignConfirmActivity", "Trade Cancel");
				AipGlobalParams.mCurrentTrade.abortTrade();
				AipGlobalParams.mCurrentTrade = null;
			}

			/** 外部接口调用标识 **/
			if (AipGlobalParams.callInParameter != null) {
				Intent intent = activity.buildCancelIntent();
				activity.startActivity(intent);
				activity.finish();
				AipGlobalParams.callInParameter = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, MainGroup.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Cancels the dialog stored at construction, not the one passed into onClick.
			dialog.cancel();
			break;
		}
	}
}
