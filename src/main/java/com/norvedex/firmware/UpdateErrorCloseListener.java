/*
 * Close callback given to the reader after a FirmwareUpdateListener error; closeSucc is empty, and
 * the view has already been dismissed and notified before the close is requested.
 */
package com.norvedex.firmware;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class UpdateErrorCloseListener implements CloseDeviceListener {
    final FirmwareUpdateListener updateListener;

    UpdateErrorCloseListener(FirmwareUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void closeSucc() {}
}
