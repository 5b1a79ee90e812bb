/*
 * Routes the reader's open result for QpbocTradeFlow.startUpload: success continues with
 * onDeviceConnected, and failure ends the flow through resetDevice.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class QpbocOpenListener implements OpenDeviceListener {

    final QpbocTradeFlow owner;

    QpbocOpenListener(QpbocTradeFlow flow) {
        this.owner = flow;
    }

    @Override
    public void openFail() {

        this.owner.resetDevice();
    }

    @Override
    public void openSucc() {
        this.owner.onDeviceConnected();
    }
}
