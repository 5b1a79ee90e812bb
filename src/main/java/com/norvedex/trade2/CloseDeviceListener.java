/*
 * Callback for closeDevice's reader close request; a successful close starts no further step in
 * the upload.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class CloseDeviceListener implements AIPReaderListeners.CloseDeviceListener {
    final QpbocOfflineUpload owner;

    CloseDeviceListener(QpbocOfflineUpload owner) {
        this.owner = owner;
    }

    @Override
    public void closeSucc() {
    }
}
