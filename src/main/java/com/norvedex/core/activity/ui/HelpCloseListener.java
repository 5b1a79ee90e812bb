/*
 * Close callback bound to HelpActivity whose closeSucc is empty, so a successful close triggers
 * nothing further.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class HelpCloseListener implements AIPReaderListeners.CloseDeviceListener {

    final HelpActivity activity;

    HelpCloseListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeSucc() {

    }
}
