/*
 * Relays the reader's firmware-write callbacks into FirmwareDownloadTask: completion goes to
 * onDownloadComplete, and an error shows a toast, dismisses the view, reports 2002 and then closes
 * the reader.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.UpdateFirmwareListener;

class FirmwareUpdateListener implements UpdateFirmwareListener {
    final FirmwareOpenListener openListener;

    FirmwareUpdateListener(FirmwareOpenListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onDownloadComplete() {
        Log.e("SmartPosIc","onDownloadComplete");
        openListener.task.onDownloadComplete();
    }

    @Override
    public void onDownloadProgress(int NumCurrentFram, int NumAllFaram) {
        Log.e("SmartPosIc","NumCurrentFram:"+NumCurrentFram+"NumAllFaram:"+NumAllFaram);
        // Each frame report resets the maximum before publishing; for example, frame 3 of 120 sets
        // the maximum to 120 and then shows progress 3 on the UI thread.
        openListener.task.onStart(NumAllFaram);
        openListener.task.onProgress(NumCurrentFram);
    }

    @Override
    public void onError(int arg0, String arg1) {
        Toast.makeText(openListener.task.context, "更新固件失败，请重试", Toast.LENGTH_SHORT).show();
        openListener.task.view.onDismiss();
        openListener.task.view.notifyResult(2002);
        FirmwareDownloadTask.reader.closeDevice(new UpdateErrorCloseListener(this));
    }
}
