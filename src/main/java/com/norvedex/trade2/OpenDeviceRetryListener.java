/*
 * Open callback used by startUpload when the reader is not connected: success queries the flow
 * count, and failure reports the connection error.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class OpenDeviceRetryListener implements AIPReaderListeners.OpenDeviceListener {
    final QpbocOfflineUpload owner;

    OpenDeviceRetryListener(QpbocOfflineUpload owner) {
        this.owner = owner;
    }

    @Override
    public void openFail() {
        owner.onConnectFailed();
    }

    @Override
    public void openSucc() {
        owner.checkOfflineFlows();
    }
}
