/*
 * Dialog button handler that passes each click to the PaperOutEvent callback's onCancel. The
 * dialog and button index are ignored, so any button wired to it cancels.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.trade2.PaperOutEvent;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final TradeProcessActivity activity;
	private final PaperOutEvent callback;

	ConfirmClickListener(TradeProcessActivity activity,
			PaperOutEvent callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		callback.onCancel();
	}
}
