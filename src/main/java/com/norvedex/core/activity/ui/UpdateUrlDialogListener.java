/*
 * On the dialog button, downloads the app package from the login response's URL with a new
 * ApkDownloadTask. Unlike LoginConfirmListener, it does not close the card reader first.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.membership.model.LoginResponse;
import com.norvedex.firmware.ApkDownloadTask;

class UpdateUrlDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	private final LoginResponse response;

	UpdateUrlDialogListener(LoginActivity loginactivity,
                                   LoginResponse loginresponse) {
		super();
		activity = loginactivity;
		response = loginresponse;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		ApkDownloadTask downloadTask = new ApkDownloadTask(activity);
		downloadTask.execute(new String[]{response.getObj().getUrl()});
	}
}
