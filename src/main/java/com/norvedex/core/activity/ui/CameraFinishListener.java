/*
 * Click listener that closes its CameraActivity via finish() whenever the attached view is
 * clicked.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class CameraFinishListener implements android.view.View.OnClickListener {
    final CameraActivity activity;

    CameraFinishListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
