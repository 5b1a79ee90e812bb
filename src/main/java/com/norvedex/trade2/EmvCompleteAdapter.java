/*
 * Adapts the reader's EMV-completion callback interface to CreditCardPayTrade, sending success to
 * onEmvComplete and errors to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

class EmvCompleteAdapter implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener{
    final CreditCardPayTrade owner;
    EmvCompleteAdapter(CreditCardPayTrade owner){
        this.owner = owner;
    }
    /**
     * Holds no state of its own, so one adapter per call is enough.
     */
    @Override
	    public void onEMVCompleteSucc(MPosAIPEMVCompleteResult result) {
         owner.onEmvComplete(result);
    }
    @Override
	    public void onError(int errorCode, String errorMessage) {
         owner.onReaderError(errorCode, errorMessage);
    }
}
