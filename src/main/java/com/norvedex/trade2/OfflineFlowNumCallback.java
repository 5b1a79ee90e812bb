/*
 * Receives the stored offline flow count from the reader for a QpbocTrade and keeps it on the
 * trade. It then asks the reader for a record, and ReadOfflineFlowCallback handles the result.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetOfflineFlowNumListener;

class OfflineFlowNumCallback implements GetOfflineFlowNumListener {
    final QpbocTrade trade;

    OfflineFlowNumCallback(QpbocTrade pQpbocTrade) {
        this.trade = pQpbocTrade;
    }

    @Override
    public void onError(int pErrcode, String pMsg) {
        this.trade.onReaderError(pErrcode, pMsg);
    }

    @Override
    public void onGetOfflineFlowNumSucc(int pNum) {
        this.trade.flowCount = pNum;
        Log.e(this.trade.logTag, "读取终端流水总数" + pNum);
        // The count itself is passed as the argument to readAOfflineFlow.
        this.trade.cardReader.readAOfflineFlow(pNum, new ReadOfflineFlowCallback(this));
    }
}
