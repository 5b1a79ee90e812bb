/*
 * Receives the reader's reply to deleting an offline flow for a QpbocConsumeTrade; success needs
 * no further step, and errors go to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.DeleteAOfflineFlowListener;

class OfflineFlowDeleteListener implements DeleteAOfflineFlowListener {
    final QpbocConsumeTrade owner;

    OfflineFlowDeleteListener(QpbocConsumeTrade qpbocConsumeTrade) {
        this.owner = qpbocConsumeTrade;
    }

    @Override
    public void onDeleteAOfflineFlowSucc() {
    }

    @Override
    public void onError(int code, String message) {
        this.owner.onReaderError(code, message);
    }
}
