/*
 * Callback for the count query checkOfflineFlows makes after the reader opens: the count goes to
 * onOfflineFlowCount, and a reader error resets the upload through onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class OfflineFlowNumRetryListener implements AIPReaderListeners.GetOfflineFlowNumListener {
    final QpbocOfflineUpload owner;

    OfflineFlowNumRetryListener(QpbocOfflineUpload owner) {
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
