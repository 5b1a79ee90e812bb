/*
 * Bridges the reader's MAC calculation back into a JsonTrade: the computed MAC bytes go to
 * onMacCalculated, and reader errors go to onReaderError with code and message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;

class MacCalcListener implements CalcMacListener {
    final JsonTrade trade;

    MacCalcListener(JsonTrade jsonTrade) {
        this.trade = jsonTrade;
    }

    @Override
    public void onCalcMacSucc(byte[] bytes) {
        this.trade.onMacCalculated(bytes);
    }

    @Override
    public void onError(int code, String message) {
        this.trade.onReaderError(code, message);
    }
}
