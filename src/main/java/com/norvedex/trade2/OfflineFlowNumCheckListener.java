/*
 * Reader callback for the flow-count query made by showError: a count goes to onOfflineFlowCount,
 * which may start reading flows again, and an error to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class OfflineFlowNumCheckListener implements AIPReaderListeners.GetOfflineFlowNumListener {
    final QpbocOfflineUpload owner;

    OfflineFlowNumCheckListener(QpbocOfflineUpload owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        owner.onReaderError(errCode, errMsg);
    }

    @Override
    public void onGetOfflineFlowNumSucc(int count) {
        owner.onOfflineFlowCount(count);
    }
}
