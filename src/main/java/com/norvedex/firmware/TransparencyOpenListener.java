/*
 * Receives the result of opening the reader for TransparencyFirmwareTask: a failure shows a toast
 * and dismisses the TransparencyBox, while a success writes the downloaded file to the reader
 * through updateFirmware with a TransparencyUpdateListener.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.utils.TransparencyBox;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

import java.io.File;

class TransparencyOpenListener implements OpenDeviceListener {
    final TransparencyFirmwareTask task;
    private final File file;

    TransparencyOpenListener(TransparencyFirmwareTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void openFail() {
        Log.e("DownloadingAsynTask", "下载固件失败");
        Toast.makeText(task.context,	"下载固件失败", Toast.LENGTH_SHORT).show();
        TransparencyBox.dismiss();
    }

    @Override
    public void openSucc() {
        task.reader.updateFirmware(file.getPath(), new TransparencyUpdateListener(this));
    }
}
