package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
 * A finished print ends the trade (finishAfterPrint). A print error goes to the trade's reader
 * error handler.
 */
class PrintCallback implements AIPReaderListeners.PrintListener {
    final CardTrade owner;

    PrintCallback(CardTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }

    @Override
    public void onPrintSucc() {
	owner.finishAfterPrint();
    }
}
