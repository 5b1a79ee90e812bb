/*
 * Open callback for openDevice: success queries the reader's offline flow count, and failure sends
 * the connect-failed message through onConnectFailed.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class OpenDeviceListener implements AIPReaderListeners.OpenDeviceListener {
    final QpbocOfflineUpload owner;

    OpenDeviceListener(QpbocOfflineUpload owner) {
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
