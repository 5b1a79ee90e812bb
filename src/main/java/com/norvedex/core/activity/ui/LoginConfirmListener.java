/*
 * On the confirm button, closes the card reader and downloads the app package from the login
 * response's URL with an ApkDownloadTask.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.membership.model.LoginResponse;
import com.norvedex.firmware.ApkDownloadTask;

class LoginConfirmListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final LoginResponse response;

    LoginConfirmListener(LoginActivity loginactivity,
                                LoginResponse loginresponse) {
        super();
        activity = loginactivity;
        response = loginresponse;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The download starts right after closeDevice is called, not from its callback, whose
        // closeSucc is empty.
        activity.readerInterface.closeDevice(
                new CloseDeviceAfterConfirmListener(this));
        ApkDownloadTask downloadTask = new ApkDownloadTask(activity);
        downloadTask.execute(new String[]{response.getObj().getUrl()});
    }
}
