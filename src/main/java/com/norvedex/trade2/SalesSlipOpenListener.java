/*
 * Handles the reader open started by PrintSalesSlipTrade.openReader; a successful open leads to
 * the device-info query.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class SalesSlipOpenListener implements OpenDeviceListener {

    final PrintSalesSlipTrade owner;

    SalesSlipOpenListener(PrintSalesSlipTrade trade) {
        this.owner = trade;
    }

    /**
     * A failed open finishes the trade with that message.
     */
    @Override
    public void openFail() {
        this.owner.finishWithResult("打开蓝牙失败", "02");
    }

    @Override
    public void openSucc() {
        // Saves the device info to shared preferences before the query, so later trades
        // constructed from preferences read this device.
        AipSharedPreferences.getInstance(this.owner.context).setDeviceInfo(this.owner.deviceInfo);
        this.owner.fetchDeviceInfo(this.owner.traceData);
    }
}
