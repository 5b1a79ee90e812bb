package com.norvedex.trade2;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class SalesSlipOpenListener implements OpenDeviceListener {

    final PrintSalesSlipTrade owner;

    SalesSlipOpenListener(PrintSalesSlipTrade trade) {
        this.owner = trade;
    }

    /**
     * A failed open only shows a message. The trade is not finished, and the global flag and
     * listeners are left as they were.
     */
    @Override
    public void openFail() {
        this.owner.statusListener.onMessage("打开蓝牙失败");
    }

    @Override
    public void openSucc() {
        AipSharedPreferences.getInstance(this.owner.context).setDeviceInfo(this.owner.deviceInfo);
        this.owner.fetchDeviceInfo(this.owner.traceData);
    }
}
