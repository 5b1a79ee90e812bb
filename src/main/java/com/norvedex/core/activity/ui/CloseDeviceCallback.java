/*
 * Reader close-device listener whose success callback does nothing; the stored activity reference
 * is never used.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class CloseDeviceCallback implements AIPReaderListeners.CloseDeviceListener {
    final BaseActivity activity;

    CloseDeviceCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeSucc() {
    }
}
