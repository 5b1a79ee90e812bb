/*
 * Passes the reader's open-device result to CreditCardPayTrade: a failed open resets the device,
 * and a successful one continues through onDeviceConnected.
 */
package com.norvedex.trade2;

class ReaderOpenAdapter implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener{
    final CreditCardPayTrade owner;
    ReaderOpenAdapter(CreditCardPayTrade owner){
        this.owner = owner;
    }
    @Override
	    public void openFail() {
         owner.resetDevice();
    }
    @Override
	    public void openSucc() {
         owner.onDeviceConnected();
    }
}
