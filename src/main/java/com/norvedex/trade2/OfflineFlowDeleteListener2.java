package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
 * A completed delete moves the upload on. A delete error resets the whole upload through onReaderError.
 */
class OfflineFlowDeleteListener2 implements AIPReaderListeners.DeleteAOfflineFlowListener {
    final QpbocOfflineUpload owner;

    OfflineFlowDeleteListener2(QpbocOfflineUpload owner) {
        this.owner = owner;
    }

    @Override
    public void onDeleteAOfflineFlowSucc() {
        owner.onDeleteSuccess();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        owner.onReaderError(errCode, errMsg);
    }
}
