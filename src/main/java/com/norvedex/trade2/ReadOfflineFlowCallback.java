/*
 * Handles one offline flow record read from the reader: it fills the QpbocTrade's tradeData and
 * sets transaction type 920. It then uploads the record on a QpbocTcUpload thread when the network
 * is available, or otherwise updates the local flow counter and ends the trade through failTrade.
 * Errors pass through OfflineFlowNumCallback to onReaderError.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ReadAOfflineFlowListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;

class ReadOfflineFlowCallback implements ReadAOfflineFlowListener {
    final OfflineFlowNumCallback flowNumCallback;

    ReadOfflineFlowCallback(OfflineFlowNumCallback pOfflineFlowNumCallback) {
        this.flowNumCallback = pOfflineFlowNumCallback;
    }

    @Override
    public void onError(int i, String s) {
        this.flowNumCallback.onError(i, s);
    }

    @Override
    public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult pResult) {
        boolean hasNetwork = FormatUtil.isNetworkAvailable(this.flowNumCallback.trade.getContext());
        this.flowNumCallback.trade.tradeData = this.flowNumCallback.trade.fillTradeData(pResult);
        this.flowNumCallback.trade.setTransactionType(920);
        if (hasNetwork) {
            // 有网络时上送离线流水
            this.flowNumCallback.trade.socketOperator.setSocketOperatorListener(this.flowNumCallback.trade);
            // Upload results come back through TradeStatusCallback to onTcResult or onTcFailure.
            QpbocTcUpload subthread = new QpbocTcUpload(this.flowNumCallback.trade.cardReader, this.flowNumCallback.trade.socketOperator, this.flowNumCallback.trade.tradeData, this.flowNumCallback.trade.requestData.getPan(), pResult.getFlowData(), new TradeStatusCallback(this));
            // Every setter runs before start(), so the thread sees these values from its first
            // step.
            subthread.setAmount(this.flowNumCallback.trade.requestData.getAmount());
            subthread.setStatusListener(this.flowNumCallback.trade.statusListener);
            subthread.setDbHelper(this.flowNumCallback.trade.getDbHelper());
            subthread.setMemberNo(this.flowNumCallback.trade.requestData.getMember_no());
            subthread.setAddiAmount(this.flowNumCallback.trade.requestData.getAddi_amount());
            subthread.start();
        } else {
            AipGlobalParams.isTradeProcess = false;
            try {
                // With no network, the stored flow counter is updated with true; a database error
                // is only printed and the trade still ends.
                this.flowNumCallback.trade.getDbHelper().addOrCutOneQqbpocFlow(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            this.flowNumCallback.trade.failTrade("交易成功");
        }
    }
}
