/*
 * Relays the reader's EMV completion callbacks to the owning QpbocConsumeTrade: a success result
 * goes to onEmvComplete, and an error sets the trade's pending flag before passing code and
 * message to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

class EmvCompleteListener implements EMVCompleteListener {
    final QpbocConsumeTrade owner;

    EmvCompleteListener(QpbocConsumeTrade qpbocConsumeTrade) {
        this.owner = qpbocConsumeTrade;
    }

    @Override
    public void onEMVCompleteSucc(MPosAIPEMVCompleteResult result) {
        this.owner.onEmvComplete(result);
    }

    @Override
    public void onError(int code, String message) {
        this.owner.pending = true;
        this.owner.onReaderError(code, message);
    }
}
