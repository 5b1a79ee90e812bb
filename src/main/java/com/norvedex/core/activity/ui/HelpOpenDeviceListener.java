/*
 * First step of the help screen's reader check. When the open succeeds, it relabels the progress
 * dialog and requests device info through HelpDeviceInfoListener. When it fails, it closes the
 * reader; if a dialog exists, it also dismisses it, shows a toast and displays noDeviceText.
 */
package com.norvedex.core.activity.ui;

import android.util.Log;
import android.widget.Toast;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class HelpOpenDeviceListener implements
        AIPReaderListeners.OpenDeviceListener {
    final HelpActivity activity;

    HelpOpenDeviceListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openFail() {
        Log.e("HelpActivity", "onOpenFail 连接设备失败");

        // With no progress dialog there is nothing on screen to update, so only the close request
        // is sent.
        if (activity.progressDialog == null) {
            activity.readerInterface.closeDevice(new HelpCloseOnOpenFailListener(this));
        } else {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "连接设备失败,请重新连接", Toast.LENGTH_SHORT).show();

            activity.readerInterface.closeDevice(new HelpCloseAfterFailListener(this));
            activity.deviceVersionTv.setText(activity.noDeviceText);
        }

    }

    @Override
    public void openSucc() {
        // progressDialog is used without a null check, so it must already exist whenever the open
        // succeeds.
        activity.progressDialog.setMessage("正在获取设备信息...");
        activity.readerInterface.getDeviceInfo(new HelpDeviceInfoListener(this));
    }
}
