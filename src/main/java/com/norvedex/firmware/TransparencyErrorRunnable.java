/*
 * Posted to the main looper on a reader update error: it logs the reader's error code, shows a
 * failure toast and dismisses the TransparencyBox, and reports no status code.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.utils.TransparencyBox;

class TransparencyErrorRunnable implements Runnable {
    final TransparencyFirmwareTask task;
    private final int errorCode;

    TransparencyErrorRunnable(TransparencyFirmwareTask task, int i) {
        this.task = task;
        errorCode = i;
    }

    @Override
    public void run() {
        Log.e("DownloadingAsynTask","onDownloadError:"+errorCode);
        Toast.makeText(task.context, "升级固件失败", Toast.LENGTH_SHORT).show();
        TransparencyBox.dismiss();
    }
}
