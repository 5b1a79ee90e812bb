/*
 * Close callback that HelpOpenDeviceListener uses when opening fails and no progress dialog
 * exists; closeSucc takes no action.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class HelpCloseOnOpenFailListener implements AIPReaderListeners.CloseDeviceListener {

    final HelpOpenDeviceListener parent;

    HelpCloseOnOpenFailListener(HelpOpenDeviceListener parent) {
        this.parent = parent;
    }

    @Override
    public void closeSucc() {

    }
}
