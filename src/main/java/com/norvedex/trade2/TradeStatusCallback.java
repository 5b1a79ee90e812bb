/*
 * Forwards upload outcomes from QpbocTcUpload to the QpbocTrade, reached through
 * ReadOfflineFlowCallback and OfflineFlowNumCallback; onTcResult and onTcFailure each pass the
 * response code unchanged.
 */
package com.norvedex.trade2;

class TradeStatusCallback implements TcUploadCallback {
    final ReadOfflineFlowCallback readCallback;

    TradeStatusCallback(ReadOfflineFlowCallback pReadOfflineFlowCallback) {
        this.readCallback = pReadOfflineFlowCallback;
    }

    @Override
    public void onTcResult(String respCode) {
        this.readCallback.flowNumCallback.trade.onTcResult(respCode);
    }

    @Override
    public void onTcFailure(String respCode) {
        this.readCallback.flowNumCallback.trade.onTcFailure(respCode);
    }
}
