/*
 * On the dialog button, downloads firmware from the URL in the login response by running a new
 * TransparencyFirmwareTask.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.membership.model.LoginResponse;
import com.norvedex.firmware.TransparencyFirmwareTask;

class FirmwareUrlDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final LoginResponse response;

    FirmwareUrlDialogListener(LoginActivity loginactivity,
                                     LoginResponse loginresponse) {
        super();
        activity = loginactivity;
        response = loginresponse;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Stored in activity.loginTask before it runs, so the activity holds the running task;
        // each click replaces the previous one.
        activity.loginTask = new TransparencyFirmwareTask(activity);
        TransparencyFirmwareTask firmwareTask = activity.loginTask;
        String[] downloadUrl = new String[1];
        downloadUrl[0] = response.getObj().getUrl();
        firmwareTask.execute(downloadUrl);
    }
}
