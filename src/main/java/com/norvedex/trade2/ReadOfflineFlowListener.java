/*
 * Callback for reading the first offline flow, requested by onOfflineFlowCount: the result goes to
 * onFlowRead, which stores it and requests the next, and an error clears all upload state through
 * onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

class ReadOfflineFlowListener implements AIPReaderListeners.ReadAOfflineFlowListener {
    final QpbocOfflineUpload owner;

    ReadOfflineFlowListener(QpbocOfflineUpload owner) {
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
