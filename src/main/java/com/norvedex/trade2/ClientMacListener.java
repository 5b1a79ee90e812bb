/*
 * Forwards the reader's MAC over an outgoing request to the owning ReaderSocketBase, and turns any
 * reader failure into a displayed error message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class ClientMacListener implements AIPReaderListeners.CalcMacListener {
	final ReaderSocketBase owner;
	ClientMacListener(ReaderSocketBase o){
		owner = o;
	}
	
    @Override
    public void onCalcMacSucc(byte[] mac) {
    	owner.onMacCalculated(mac);
    }

    @Override
    public void onError(int errorCode, String msg) {
        owner.showError(ErrorCodes.getMessage("FF000002"));
    }

}
