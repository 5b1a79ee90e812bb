/*
 * Routes the reader's open result for an OrderNotifyTrade: a failed open resets the device, and a
 * successful one continues the trade through onDeviceConnected.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class OpenDeviceCallback implements OpenDeviceListener {
    final OrderNotifyTrade trade;

    OpenDeviceCallback(OrderNotifyTrade pOrderNotifyTrade) {
        this.trade = pOrderNotifyTrade;
    }

    @Override
    public void openFail() {
        this.trade.resetDevice();
    }

    @Override
    public void openSucc() {
        this.trade.onDeviceConnected();
    }
}
