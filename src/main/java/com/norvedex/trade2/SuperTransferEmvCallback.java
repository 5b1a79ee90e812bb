/*
 * Returns the reader's EMV completion for a SuperTransferTrade2: the result goes to onEmvComplete,
 * and a reader error with its code and message goes to onReaderError, so the trade finishes or
 * stops after the online reply was applied.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

class SuperTransferEmvCallback implements EMVCompleteListener {
    final SuperTransferTrade2 trade;

    SuperTransferEmvCallback(SuperTransferTrade2 trade) {
        this.trade = trade;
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
