/*
 * Second step of the help screen's reader check, created by HelpOpenDeviceListener.openSucc. On
 * success it dismisses the progress dialog, shows the device software version in deviceVersionTv,
 * and closes the reader. On error it passes the code and message to the activity's
 * showDeviceError.
 */
package com.norvedex.core.activity.ui;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

class HelpDeviceInfoListener implements AIPReaderListeners.GetDeviceInfoListener {

    final HelpOpenDeviceListener parent;

    HelpDeviceInfoListener(HelpOpenDeviceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {

        parent.activity.showDeviceError(errorCode, errorMsg);
    }

    @Override
    public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
        parent.activity.progressDialog.dismiss();
        String deviceVersion = info.getDeviceSoftVer();
        Log.e("HelpActivity", "HardwareVersion:" + deviceVersion);

        parent.activity.deviceVersionTv.setText(deviceVersion);

        // The reader is closed only after the version has been displayed, so the open, read and
        // close steps run strictly in sequence.
        parent.activity.readerInterface.closeDevice(new HelpCloseAfterInfoListener(this));
    }
}
