/*
 * Receives the result of opening the reader for FirmwareDownloadTask: a failure shows a toast,
 * dismisses the view and reports 2002, while a success writes the downloaded file to the reader
 * through updateFirmware with a FirmwareUpdateListener.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

import java.io.File;

class FirmwareOpenListener implements OpenDeviceListener {
    final FirmwareDownloadTask task;
    private final File file;

    FirmwareOpenListener(FirmwareDownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void openFail() {
        Log.e("DownloadingAsynTask", "下载固件失败");
        Toast.makeText(task.context,	"下载固件失败", Toast.LENGTH_SHORT).show();
        task.view.onDismiss();
        task.view.notifyResult(2002);
    }

    @Override
    public void openSucc() {
        task.reader.updateFirmware(file.getPath(), new FirmwareUpdateListener(this));
    }
}
