/*
 * Routes the print job's result back to PrintSalesSlipTrade, where a success finishes with code
 * "00".
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipGlobalParams;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;

class SalesSlipPrintListener implements PrintListener {
    final PrintSalesSlipTrade owner;

    SalesSlipPrintListener(PrintSalesSlipTrade trade) {
        this.owner = trade;
    }

    @Override
    public void onError(int errorCode, String message) {
        // printing is cleared first because onReaderError ignores general codes while it is true;
        // the global trade flag is also cleared before the error is handled.
        owner.printing = false;
        AipGlobalParams.isTradeProcess = false;
        owner.onReaderError(errorCode, message);

    }

    @Override
    public void onPrintSucc() {
        this.owner.finishWithResult("打印签购单成功", "00");
    }
}
