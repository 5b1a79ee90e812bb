/*
 * Handles the firmware-update dialog button. Only when another app called in (callInParameter is
 * set) does it return RESULT_OK with a firmware-update message to that caller and finish
 * LoginActivity; otherwise the click has no effect.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvedex.core.model.AipGlobalParams;

class FirmwareUpdateDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    FirmwareUpdateDialogListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (AipGlobalParams.callInParameter != null) { //第三方调用，直接返回上游APP
            Intent callOutIntent = activity.buildResultIntent("固件版本已更新，请更新程序");
            activity.setResult(Activity.RESULT_OK, callOutIntent);
            activity.finish();
        }
    }
}
