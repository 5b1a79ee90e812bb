/*
 * Dialog button listener that only cancels the dialog it was clicked on; the stored
 * AnHuiHospitalActivity reference is not used.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final AnHuiHospitalActivity activity;

    DialogCancelListener(AnHuiHospitalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
