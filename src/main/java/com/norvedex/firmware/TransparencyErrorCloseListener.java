/*
 * Close callback given to the reader when a TransparencyFirmwareTask update fails; closeSucc is
 * empty, so nothing runs after the close.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TransparencyErrorCloseListener implements CloseDeviceListener {
    final TransparencyFirmwareTask task;

    TransparencyErrorCloseListener(TransparencyFirmwareTask task) {
        this.task = task;
    }

    @Override
    public void closeSucc() {}
}
