/*
 * Handles the offline-flow read that QpbocTradeFlow.startUpload starts on an already connected
 * reader, forwarding errors to the flow and turning a successful read into a TC upload.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.JsonTradeData;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ReadAOfflineFlowListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

class QpbocReadListener implements ReadAOfflineFlowListener {
    final QpbocTradeFlow owner;

    QpbocReadListener(QpbocTradeFlow flow) {
        this.owner = flow;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.owner.onReaderError(errorCode, message);
    }

    @Override
    public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
        // buildTradeData fills the flow's own requestData, so the pan read back from requestData
        // below is the one just read. Each setter runs before start, because start builds and
        // sends the request from these values.
        JsonTradeData tradeData = owner.buildTradeData(result);
        this.owner.socketOperator.setSocketOperatorListener(owner);
        this.owner.tcUploader = new QpbocTcUpload(owner.cardReader,owner.socketOperator,tradeData,owner.requestData.getPan(), result.getFlowData(), new QpbocTcCallbackAdapter(this));
        this.owner.tcUploader.setAmount(owner.amount);
        this.owner.tcUploader.setDbHelper(owner.getDbHelper());
        this.owner.tcUploader.setMemberNo(owner.memberNo);
        this.owner.tcUploader.start();
    }
}
