/*
 * Passes reader print results back to a QpbocConsumeTrade: a finished print calls
 * finishAfterPrint, and a print error goes to onReaderError with the reader's code and message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;

class PrintCompleteListener implements PrintListener {
    final QpbocConsumeTrade owner;

    PrintCompleteListener(QpbocConsumeTrade qpbocConsumeTrade) {
        this.owner = qpbocConsumeTrade;
    }

    @Override
    public void onError(int code, String message) {
        this.owner.onReaderError(code, message);
    }

    @Override
    public void onPrintSucc() {
        this.owner.finishAfterPrint();
    }
}
