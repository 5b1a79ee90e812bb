/*
 * Forwards TC upload outcomes unchanged to the QpbocConsumeTrade three links up the chain, reached
 * through OfflineFlowReadListener and then OfflineFlowNumListener.
 */
package com.norvedex.trade2;

class FlowDataCallback implements TcUploadCallback {
    final OfflineFlowReadListener owner;

    FlowDataCallback(OfflineFlowReadListener offlineFlowReadListener) {
        this.owner = offlineFlowReadListener;
    }

    @Override
    public void onTcResult(String message) {
        this.owner.owner.owner.onTcResult(message);
    }

    @Override
    public void onTcFailure(String message) {
        this.owner.owner.owner.onTcFailure(message);
    }
}
