/*
 * Close callback that HelpOpenDeviceListener passes when opening fails while a progress dialog
 * exists; closeSucc takes no action.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class HelpCloseAfterFailListener implements AIPReaderListeners.CloseDeviceListener {

    final HelpOpenDeviceListener parent;

    HelpCloseAfterFailListener(HelpOpenDeviceListener parent) {
        this.parent = parent;
    }

    @Override
    public void closeSucc() {

    }
}
