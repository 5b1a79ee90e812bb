package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * Passes the reader's device info to OrderTrade. An error ends the trade.
 */
class DeviceInfoListener implements AIPReaderListeners.GetDeviceInfoListener {
    final OrderTrade owner;

    DeviceInfoListener(OrderTrade trade) {
        owner = trade;
    }

    @Override
    public void onError(int statudCode, String msg) {
        owner.showError(msg);
    }

    @Override
    public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
        owner.onDeviceInfo(deviceInfo);
    }
}
