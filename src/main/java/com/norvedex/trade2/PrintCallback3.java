/*
 * Reports the reader's print outcome to a QpbocTrade: success continues with finishAfterPrint, and
 * a print error goes to onReaderError with its code and message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;

class PrintCallback3 implements PrintListener {
    final QpbocTrade trade;

    PrintCallback3(QpbocTrade pQpbocTrade) {
        this.trade = pQpbocTrade;
    }

    @Override
    public void onError(int pErrcode, String pMsg) {
        this.trade.onReaderError(pErrcode, pMsg);
    }

    @Override
    public void onPrintSucc() {
    	this.trade.finishAfterPrint();
    }
}
