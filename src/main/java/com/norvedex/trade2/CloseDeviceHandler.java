/*
 * Listener passed to the reader's closeDevice call; a successful close triggers no further action.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class CloseDeviceHandler implements AIPReaderListeners.CloseDeviceListener {
   final PrintSalesSlipTrade2 owner;

   CloseDeviceHandler(PrintSalesSlipTrade2 owner) {
      this.owner = owner;
   }

   @Override
   public void closeSucc() {
   }
}
