package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TransparencyCompleteCloseListener implements CloseDeviceListener {
    final TransparencyFirmwareTask task;

    TransparencyCompleteCloseListener(TransparencyFirmwareTask task2) {
        task = task2;
    }

    @Override
    public void closeSucc() {}
}
