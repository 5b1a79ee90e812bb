/*
 * Runs on the main looper after a TransparencyFirmwareTask update finishes: it logs, shows a
 * success toast and closes the shared TransparencyBox, and reports no status code.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.utils.TransparencyBox;

class TransparencyCompleteRunnable implements Runnable {
    final TransparencyFirmwareTask task;

    TransparencyCompleteRunnable(TransparencyFirmwareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log.e("DownloadingAsynTask","onDownloadComplete");
        Toast.makeText(task.context, "升级固件成功", Toast.LENGTH_SHORT).show();
        TransparencyBox.dismiss();
    }
}
