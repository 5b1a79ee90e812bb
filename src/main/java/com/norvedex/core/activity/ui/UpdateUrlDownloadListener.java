/*
 * On the dialog button, runs a new TransparencyFirmwareTask on the single URL taken from the login
 * response.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

import com.norvedex.membership.model.LoginResponse;
import com.norvedex.firmware.TransparencyFirmwareTask;

class UpdateUrlDownloadListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final LoginResponse response;

    UpdateUrlDownloadListener(LoginActivity loginactivity,
                                     LoginResponse loginresponse) {
        super();
        activity = loginactivity;
        response = loginresponse;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Saved to activity.loginTask first, replacing any earlier task, so the activity holds the
        // one now running.
        activity.loginTask = new TransparencyFirmwareTask(activity);
        TransparencyFirmwareTask firmwareTask = activity.loginTask;
        String urls[] = new String[1];
        urls[0] = response.getObj().getUrl();
        firmwareTask.execute(urls);
    }
}
