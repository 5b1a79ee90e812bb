/*
 * Handles the reader open for OrderTrade: success continues to startDeviceQuery, and failure
 * reports the message stored under FF000100 through showError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class ReaderOpenListener implements OpenDeviceListener {

    final OrderTrade owner;

    ReaderOpenListener(OrderTrade trade) {
        this.owner = trade;
    }

    @Override
    public void openFail() {
        this.owner.showError(ErrorCodes.getMessage("FF000100"));
    }

    @Override
    public void openSucc() {
        this.owner.startDeviceQuery();
    }

}
