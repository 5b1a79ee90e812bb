/*
 * Takes the last-trace query result: a success with details is saved on the owner and printed,
 * while an empty result or a failed request shows a message and resets state.
 */
package com.norvedex.trade2;

import com.norvedex.callback.TraceQueryCallback;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.request.ResultStatus;

class QueryTraceCallback implements TraceQueryCallback {
   final PrintSalesSlipTrade2 owner;

   QueryTraceCallback(PrintSalesSlipTrade2 owner) {
      this.owner = owner;
   }

   @Override
   public void onQueryResult(ResultStatus result, LastQuertTraceReponse lastQuertTraceReponse) {
      if(result == ResultStatus.REQUEST_SUCCESS) {
         if(lastQuertTraceReponse.getDetails() != null) {
            this.owner.lastResponse = lastQuertTraceReponse;
            this.owner.statusView.onMessage("打开设备");
            this.owner.printSlip(lastQuertTraceReponse);
         } else {
            this.owner.statusView.onMessage("暂无流水");
            // The reader stays open on this path, since only finishWithResult closes it.
            this.owner.resetState();
         }
      } else {
         this.owner.statusView.onMessage("获取流水失败");
         this.owner.resetState();
      }

   }
}
