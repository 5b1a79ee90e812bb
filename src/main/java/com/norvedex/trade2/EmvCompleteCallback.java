/*
 * Connects the reader's EMV completion step back to a QpbocTrade. A successful completion result
 * goes to onEmvComplete, and a reader failure goes to onReaderError with its code and message, so
 * the trade decides whether to continue or stop.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

class EmvCompleteCallback implements EMVCompleteListener {
    final QpbocTrade trade;

    EmvCompleteCallback(QpbocTrade pQpbocTrade) {
        this.trade = pQpbocTrade;
    }

    @Override
    public void onEMVCompleteSucc(MPosAIPEMVCompleteResult pEmvSuccResult) {
        this.trade.onEmvComplete(pEmvSuccResult);
    }

    @Override
    public void onError(int pErrcode, String pMsg) {
        this.trade.onReaderError(pErrcode, pMsg);
    }
}
