/*
 * Continues the offline-flow read: errors go to the flow's onReaderError, and a successful read
 * becomes trade data that a new TC uploader sends over the flow's socket, with results routed back
 * through SocketOperatorAdapter.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.JsonTradeData;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

class ReadAOfflineFlowHandler implements AIPReaderListeners.ReadAOfflineFlowListener {
   final QpbocTradeFlow flow;

   ReadAOfflineFlowHandler(QpbocTradeFlow flow) {
      this.flow = flow;
   }

   @Override
   public void onError(int errorCode, String message) {
      this.flow.onReaderError(errorCode, message);
   }

   @Override
   public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult readFlowResult) {
      JsonTradeData tData = this.flow.buildTradeData(readFlowResult);
      this.flow.socketOperator.setSocketOperatorListener(this.flow);
      this.flow.tcUploader = new QpbocTcUpload(this.flow.cardReader, this.flow.socketOperator, tData, this.flow.requestData.getPan(), readFlowResult.getFlowData(), new SocketOperatorAdapter(this));
      // Amount and database helper are set before start, so the upload has them from the
      // beginning.
      this.flow.tcUploader.setAmount(this.flow.amount);
      this.flow.tcUploader.setDbHelper(this.flow.getDbHelper());
      this.flow.tcUploader.start();
   }
}
