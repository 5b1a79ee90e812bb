/*
 * Dialog button handler for the reader-state screen. Whichever button is pressed, it calls
 * onCancel on the paper-out event given at construction.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.trade2.PaperOutEvent;

class ReaderStateDialogClickListener implements DialogInterface.OnClickListener {
	final ReaderStateActivity activity;
	
	
	private final PaperOutEvent task;

	ReaderStateDialogClickListener(ReaderStateActivity activity, PaperOutEvent task) {
		this.activity = activity;
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		task.onCancel();
	}
}
