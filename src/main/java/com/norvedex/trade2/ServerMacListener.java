/*
 * Passes the reader's MAC over a received reply back to the owning ReaderSocketBase, and reports
 * any reader failure with the MAC-mismatch message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class ServerMacListener implements AIPReaderListeners.CalcMacListener {
	final ReaderSocketBase owner;
	ServerMacListener(ReaderSocketBase o) {
		owner = o;
	}
	
    @Override
    public void onCalcMacSucc(byte[] mac) {
    	owner.onMacCalculated(mac);
    }

    @Override
    public void onError(int errorCode, String msg) {
        owner.showError(ErrorCodes.getMessage("FF000009"));
    }

}
