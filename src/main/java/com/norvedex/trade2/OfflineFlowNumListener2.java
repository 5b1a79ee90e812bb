package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
 * Passes on the flow count from startUpload's query. An error resets all state through onReaderError.
 */
class OfflineFlowNumListener2 implements AIPReaderListeners.GetOfflineFlowNumListener {
    final QpbocOfflineUpload owner;

    OfflineFlowNumListener2(QpbocOfflineUpload owner) {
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
