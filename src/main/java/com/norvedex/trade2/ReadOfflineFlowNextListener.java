/*
 * Callback for reads of flows after the first, requested by onFlowRead: each result re-enters
 * onFlowRead, continuing until flowIndex reaches the count, while an error resets everything
 * through onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

class ReadOfflineFlowNextListener implements AIPReaderListeners.ReadAOfflineFlowListener {
    final QpbocOfflineUpload owner;

    ReadOfflineFlowNextListener(QpbocOfflineUpload owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        owner.onReaderError(errCode, errMsg);
    }

    @Override
    public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult readFlowResult) {
        owner.onFlowRead(readFlowResult);
    }
}
