/*
 * Handles the reader's offline flow count for a QpbocConsumeTrade: the count is stored in
 * flowCount and passed as the argument to readAOfflineFlow, whose result arrives in an
 * OfflineFlowReadListener; errors go to onReaderError.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetOfflineFlowNumListener;

class OfflineFlowNumListener implements GetOfflineFlowNumListener {
    final QpbocConsumeTrade owner;

    OfflineFlowNumListener(QpbocConsumeTrade qpbocConsumeTrade) {
        this.owner = qpbocConsumeTrade;
    }

    @Override
    public void onError(int code, String message) {
        this.owner.onReaderError(code, message);
    }

    @Override
    public void onGetOfflineFlowNumSucc(int count) {
        this.owner.flowCount = count;
        Log.e(this.owner.logTag, "读取终端流水总数" + count);
        this.owner.cardReader.readAOfflineFlow(count, new OfflineFlowReadListener(this));
    }
}
