package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvedex.trade.ExecutionContext;

/**
 * The printer is not ready: "是" trades without checking it again, "否" leaves the trade screen.
 */
class ReaderErrorDialogListener implements DialogInterface.OnClickListener {
	final ReaderStateActivity activity;
	private final ExecutionContext context;
	private final AlertDialog dialog;

	ReaderErrorDialogListener(ReaderStateActivity activity, ExecutionContext context, AlertDialog dialog) {
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface d, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.sendRequest(context);
		} else {
			dialog.dismiss();
			activity.finish();
		}
	}
}
