/*
 * Handles the app-update dialog button for LoginActivity. When another app started the login
 * (callInParameter is set), it returns RESULT_OK with an update message to that caller and
 * finishes; otherwise the click does nothing.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvedex.core.model.AipGlobalParams;

class AppUpdateDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    AppUpdateDialogListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (AipGlobalParams.callInParameter != null) {
            Intent callOutIntent = activity.buildResultIntent("手机版本已更新，请更新程序");
            activity.setResult(Activity.RESULT_OK, callOutIntent);
            activity.finish();
        }
    }
}
