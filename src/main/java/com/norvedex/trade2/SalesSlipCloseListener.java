/*
 * Receives the completion of PrintSalesSlipTrade.closeReader; no action is needed, because
 * listeners were already notified before the close.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class SalesSlipCloseListener implements CloseDeviceListener {

    final PrintSalesSlipTrade owner;

    SalesSlipCloseListener(PrintSalesSlipTrade trade) {
        this.owner = trade;
    }

    @Override
    public void closeSucc() {
    }
}
