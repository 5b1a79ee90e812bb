/*
 * Forwards TC upload results and failures to the offline-flow object reached through the handler
 * that created this adapter.
 */
package com.norvedex.trade2;

class SocketOperatorAdapter implements TcUploadCallback {
   final ReadAOfflineFlowHandler handler;

   SocketOperatorAdapter(ReadAOfflineFlowHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onTcResult(String response) {
      this.handler.flow.onTcResult(response);
   }

   @Override
   public void onTcFailure(String errorMessage) {
      this.handler.flow.onTcFailure(errorMessage);
   }
}
