/*
 * Close callback given to the reader when a firmware update fails; closeSucc is empty, so nothing
 * runs after the close.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class DownloadErrorCloseListener implements CloseDeviceListener {
    final FirmwareDownloadTask task;

    DownloadErrorCloseListener(FirmwareDownloadTask task) {
        this.task = task;
    }

    @Override
    public void closeSucc() {}
}
