/*
 * Routes the reader's open-device outcome back to the TransferTrade that asked for it: a
 * successful open continues with onDeviceConnected, a failed open calls resetDevice.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class OpenDeviceCallback2 implements OpenDeviceListener {
    final TransferTrade transferTrade;

    OpenDeviceCallback2(TransferTrade transferTrade) {
        this.transferTrade = transferTrade;
    }

    @Override
    public void openFail() {
        transferTrade.resetDevice();
    }

    @Override
    public void openSucc() {
        transferTrade.onDeviceConnected();
    }
}
