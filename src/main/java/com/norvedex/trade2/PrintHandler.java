/*
 * Receives the print result: success ends the trade with code 00, and an error clears the trade
 * and printing flags before passing the code on.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipGlobalParams;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class PrintHandler implements AIPReaderListeners.PrintListener {
   final PrintSalesSlipTrade2 owner;

   PrintHandler(PrintSalesSlipTrade2 owner) {
      this.owner = owner;
   }

   @Override
   public void onError(int errorCode, String message) {
      AipGlobalParams.isTradeProcess = false;
      // If printing were still true, onReaderError would ignore this error.
      this.owner.printing = false;
      this.owner.onReaderError(errorCode, message);
   }

   @Override
   public void onPrintSucc() {
      this.owner.finishWithResult("打印签购单成功", "00");
   }
}
