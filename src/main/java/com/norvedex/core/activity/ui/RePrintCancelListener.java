/*
 * Dialog button handler that passes the click on to the PaperOutEvent given at construction by
 * calling its onCancel, so the paused reprint continues. The pressed button is ignored.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.trade2.PaperOutEvent;

/**
 * Paper is loaded: the reprint goes on.
 */
class RePrintCancelListener implements DialogInterface.OnClickListener {
	final RePrintActivity activity;
	private final PaperOutEvent event;

	RePrintCancelListener(RePrintActivity activity, PaperOutEvent event) {
		this.activity = activity;
		this.event = event;
	}

	public void onClick(DialogInterface dialog, int which) {
		event.onCancel();
	}
}
