/*
 * Close callback given to the reader after a TransparencyUpdateListener error; closeSucc is empty,
 * and the box has already been dismissed before the close is requested.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TransparencyUpdateCloseListener implements CloseDeviceListener {
    final TransparencyUpdateListener updateListener;

    TransparencyUpdateCloseListener(TransparencyUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void closeSucc() {}
}
