/*
 * Relays the card reader's MAC calculation to an OrderNotifyTrade: the MAC bytes go to
 * onMacCalculated, and on a reader error only the message reaches the trade, through showError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;

class CalcMacCallback2 implements CalcMacListener {
    final OrderNotifyTrade trade;

    CalcMacCallback2(OrderNotifyTrade pOrderNotifyTrade) {
        this.trade = pOrderNotifyTrade;
    }

    @Override
    public void onCalcMacSucc(byte[] pMacData) {
        this.trade.onMacCalculated(pMacData);
    }

    @Override
    public void onError(int pErrorcode, String pMsg) {
        this.trade.showError(pMsg);
    }
}
