/*
 * Listens for the reader's removal of one offline flow record for a QpbocTrade, and passes any
 * error code and message to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.DeleteAOfflineFlowListener;

class DeleteOfflineFlowCallback implements DeleteAOfflineFlowListener {
    final QpbocTrade trade;

    DeleteOfflineFlowCallback(QpbocTrade pQpbocTrade) {
        this.trade = pQpbocTrade;
    }

    /**
     * A successful removal needs no follow-up, so nothing is done.
     */
    @Override
    public void onDeleteAOfflineFlowSucc() {
    }

    @Override
    public void onError(int pErrcode, String pMsg) {
        this.trade.onReaderError(pErrcode, pMsg);
    }
}
