/*
 * Runs on the main looper after the reader reports a finished firmware update: it logs, shows a
 * success toast, dismisses the DownloadView and passes status 2001 to it.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

class DownloadCompleteRunnable implements Runnable {
    final FirmwareDownloadTask task;

    DownloadCompleteRunnable(FirmwareDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log.e("DownloadingAsynTask","onDownloadComplete");
        Toast.makeText(task.context, "升级固件成功", Toast.LENGTH_SHORT).show();
        task.view.onDismiss();
        // 2001: firmware update succeeded
        task.view.notifyResult(2001);
    }
}
