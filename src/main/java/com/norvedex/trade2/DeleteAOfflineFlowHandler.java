/*
 * Listener for deleting an offline flow record: success needs no action, and reader errors are
 * passed to the flow's onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class DeleteAOfflineFlowHandler implements AIPReaderListeners.DeleteAOfflineFlowListener {
   final QpbocTradeFlow flow;

   DeleteAOfflineFlowHandler(QpbocTradeFlow flow) {
      this.flow = flow;
   }

   @Override
   public void onDeleteAOfflineFlowSucc() {
   }

   @Override
   public void onError(int errorCode, String message) {
      this.flow.onReaderError(errorCode, message);
   }
}
