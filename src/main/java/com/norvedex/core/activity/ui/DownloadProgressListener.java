/*
 * Forwards download progress callbacks to the activity's downloadDialog: maximum, progress and
 * message update it, and onDismiss closes it. The result callback is empty, so the outcome code is
 * dropped here.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.firmware.DownloadView;

class DownloadProgressListener implements DownloadView {
    final BanBenInfoActivity activity;

    DownloadProgressListener(BanBenInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.downloadDialog.dismiss();
    }

    @Override
    public void setProgress(int progress) {
        activity.downloadDialog.setProgress(progress);
    }

    @Override
    public void showMessage(String msg) {
        activity.downloadDialog.setMessage(msg);
    }

    @Override
    public void setMax(int max) {
        activity.downloadDialog.setMax(max);
    }

    @Override
    public void notifyResult(int resultCode) {
    }
}
