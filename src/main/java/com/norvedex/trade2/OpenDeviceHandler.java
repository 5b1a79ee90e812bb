/*
 * Handles the reader open result: failure ends the trade with code 02, while success stores the
 * opened device in preferences and moves on to reading its info with the pending trace request.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.model.QueryTraceRequest;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class OpenDeviceHandler implements AIPReaderListeners.OpenDeviceListener {
   final PrintSalesSlipTrade2 owner;
   private final QueryTraceRequest request;

   OpenDeviceHandler(PrintSalesSlipTrade2 owner, QueryTraceRequest request) {
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void openFail() {
      this.owner.finishWithResult("打开蓝牙失败", "02");
   }

   @Override
   public void openSucc() {
      AipSharedPreferences.getInstance(this.owner.context).setDeviceInfo(this.owner.deviceInfo);
      this.owner.readDeviceInfo(this.request);
   }
}
