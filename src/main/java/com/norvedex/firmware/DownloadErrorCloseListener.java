package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class DownloadErrorCloseListener implements CloseDeviceListener {
    final FirmwareDownloadTask task;

    DownloadErrorCloseListener(FirmwareDownloadTask task2) {
        task = task2;
    }

    @Override
    public void closeSucc() {}
}
