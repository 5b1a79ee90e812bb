/*
 * Decides what happens to an offline flow read from the reader. The flow becomes trade data on the
 * QpbocConsumeTrade and the type is set to 920; with a network connection a QpbocTcUpload sends it
 * and reports back through FlowDataCallback, and without one the flow is counted in the local
 * database and the trade finishes through failTrade.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ReadAOfflineFlowListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;

class OfflineFlowReadListener implements ReadAOfflineFlowListener {
    final OfflineFlowNumListener owner;

    OfflineFlowReadListener(OfflineFlowNumListener offlineFlowNumListener) {
        this.owner = offlineFlowNumListener;
    }

    @Override
    public void onError(int code, String message) {
        this.owner.owner.onReaderError(code, message);
    }

    @Override
    public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
        boolean networkAvailable = FormatUtil.isNetworkAvailable(this.owner.owner.getContext());
        this.owner.owner.jsonTradeData = this.owner.owner.buildQpbocTradeData(result);
        this.owner.owner.setTransactionType(920);
        if (networkAvailable) {
            // The trade becomes the socket listener before the upload starts, so socket events
            // during the upload reach it.
            this.owner.owner.socketOperator.setSocketOperatorListener(this.owner.owner);
            QpbocTcUpload tcUpload = new QpbocTcUpload(this.owner.owner.cardReader, this.owner.owner.socketOperator, this.owner.owner.jsonTradeData, this.owner.owner.requestData.getPan(), result.getFlowData(), new FlowDataCallback(this));
            tcUpload.setAmount(this.owner.owner.requestData.getAmount());
            tcUpload.setMemberNo(this.owner.owner.memberNo);
            tcUpload.setStatusListener(this.owner.owner.statusListener);
            tcUpload.setDbHelper(this.owner.owner.getDbHelper());
            tcUpload.start();
            return;
        }
        AipGlobalParams.isTradeProcess = false;
        try {
            this.owner.owner.getDbHelper().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            // A database error is only printed; the trade still finishes below.
            e.printStackTrace();
        }

        this.owner.owner.failTrade("交易成功");
    }
}
