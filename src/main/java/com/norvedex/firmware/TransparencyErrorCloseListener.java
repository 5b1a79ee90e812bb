package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TransparencyErrorCloseListener implements CloseDeviceListener {
    final TransparencyFirmwareTask task;

    TransparencyErrorCloseListener(TransparencyFirmwareTask task2) {
        task = task2;
    }

    @Override
    public void closeSucc() {}
}
