/*
 * Dialog button handler that restarts printing from the beginning through PrintActivity.print(),
 * whichever button was pressed.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

/**
 * Paper is loaded: print again.
 */
class PrintRetryListener implements DialogInterface.OnClickListener {
	final PrintActivity activity;

	PrintRetryListener(PrintActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.print();
	}
}
