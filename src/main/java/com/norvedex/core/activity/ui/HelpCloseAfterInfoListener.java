/*
 * Close callback used after the device info has been read and displayed; closeSucc takes no action
 * and the parent is never read.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class HelpCloseAfterInfoListener implements AIPReaderListeners.CloseDeviceListener {

    final HelpDeviceInfoListener parent;

    HelpCloseAfterInfoListener(HelpDeviceInfoListener parent) {
        this.parent = parent;
    }

    @Override
    public void closeSucc() {

    }
}
