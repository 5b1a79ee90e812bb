/*
 * Close callback given to the reader after a successful firmware update; closeSucc does nothing,
 * so DownloadCompleteRunnable reports the completion.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class DownloadCompleteCloseListener implements CloseDeviceListener {
    final FirmwareDownloadTask task;

    DownloadCompleteCloseListener(FirmwareDownloadTask task) {
        this.task = task;
    }

    @Override
    public void closeSucc() {}
}
