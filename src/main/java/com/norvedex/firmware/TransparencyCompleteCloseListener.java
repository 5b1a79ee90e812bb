/*
 * Close callback given to the reader after a successful TransparencyFirmwareTask update; closeSucc
 * does nothing, so TransparencyCompleteRunnable shows the completion.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TransparencyCompleteCloseListener implements CloseDeviceListener {
    final TransparencyFirmwareTask task;

    TransparencyCompleteCloseListener(TransparencyFirmwareTask task) {
        this.task = task;
    }

    @Override
    public void closeSucc() {}
}
