/*
 * Relays the reader's firmware-write callbacks into TransparencyFirmwareTask: completion goes to
 * onDownloadComplete, while an error shows a toast, dismisses the TransparencyBox and then closes
 * the reader.
 */
package com.norvedex.firmware;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.utils.TransparencyBox;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.UpdateFirmwareListener;

class TransparencyUpdateListener implements UpdateFirmwareListener {
    final TransparencyOpenListener openListener;

    TransparencyUpdateListener(TransparencyOpenListener openListener) {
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
        // onStart runs before onProgress on every report, so the box's maximum always matches the
        // latest total; for example, frame 40 of 80 sets the maximum to 80 and then shows 40.
        openListener.task.onStart(NumAllFaram);
        openListener.task.onProgress(NumCurrentFram);
    }

    @Override
    public void onError(int arg0, String arg1) {
        Toast.makeText(openListener.task.context, "更新固件失败，请重试", Toast.LENGTH_SHORT).show();
        TransparencyBox.dismiss();
        TransparencyFirmwareTask.reader.closeDevice(new TransparencyUpdateCloseListener(this));
    }
}
