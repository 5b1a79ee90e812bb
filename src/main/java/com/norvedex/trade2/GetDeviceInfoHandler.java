/*
 * Handles the reader's device-info reply in the reprint flow. A device that can print has its
 * serial copied into the trace request, which is then queried; otherwise, or on error, the trade
 * ends with code 8E13.
 */
package com.norvedex.trade2;

import com.norvedex.membership.model.QueryTraceRequest;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

class GetDeviceInfoHandler implements AIPReaderListeners.GetDeviceInfoListener {
   final PrintSalesSlipTrade2 owner;
   private final QueryTraceRequest request;

   GetDeviceInfoHandler(PrintSalesSlipTrade2 owner, QueryTraceRequest request) {
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void onError(int errorCode, String message) {
      this.owner.finishWithResult(ErrorCodes.getMessage(errorCode + ""), "8E13");
   }

   @Override
   public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
      if(deviceInfo.getCapability().isSupportPrint()) {
         this.owner.statusView.onMessage("正在打印中.....");
         // queryLastTrace signs the request with this serial, so it must be set before that call.
         this.request.setDevicecd(deviceInfo.getDeviceSN());
         this.owner.queryLastTrace(this.request);
      } else {
         this.owner.finishWithResult(ErrorCodes.getMessage("8E13"), "8E13");
      }

   }
}
