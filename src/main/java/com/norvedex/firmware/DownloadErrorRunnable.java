/*
 * Posted to the main looper when the reader reports an update error: it logs the reader's error
 * code, shows a failure toast, dismisses the DownloadView and passes status 2002 to it.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

class DownloadErrorRunnable implements Runnable {
    final FirmwareDownloadTask task;
    private final int errorCode;

    DownloadErrorRunnable(FirmwareDownloadTask task, int i) {
        this.task = task;
        errorCode = i;
    }

    @Override
    public void run() {
        Log.e("DownloadingAsynTask","onDownloadError:"+errorCode);
        Toast.makeText(task.context, "升级固件失败", Toast.LENGTH_SHORT).show();
        task.view.onDismiss();
        // 2002: firmware update failed
        task.view.notifyResult(2002);
    }
}
