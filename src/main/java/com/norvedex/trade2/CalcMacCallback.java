/*
 * Passes a MAC computed by the reader to the trade's onMacCalculated, and sends a reader error to
 * the trade's onReaderError instead.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class CalcMacCallback implements AIPReaderListeners.CalcMacListener {
    final CardTrade owner;

    CalcMacCallback(CardTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onCalcMacSucc(byte[] mac) {
	owner.onMacCalculated(mac);
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
