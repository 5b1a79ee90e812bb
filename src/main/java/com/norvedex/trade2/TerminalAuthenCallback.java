/*
 * Takes the reader's terminal authentication data, puts a fixed seven-byte block in front of it
 * and sends it to the KMS server through KmsUpdateTrade.sendData. Reader errors go to the trade's
 * reader error handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

import java.io.UnsupportedEncodingException;

class TerminalAuthenCallback implements
	AIPReaderListeners.AcquireTerminalAuthenDataListener {
    final KmsUpdateTrade owner;

    TerminalAuthenCallback(KmsUpdateTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onAcquireTerminalAuthenDataSucc(byte[] terminalData) {
	// The step is set before sending, so the server's reply goes to dispatchServerAuthen and send
	// errors map to this step's codes.
	owner.step = ProcessStep.PROCESS_TERMINALAUTHENTIACATION;
	try {
	    if (false) {
		throw new UnsupportedEncodingException();
	    }
	    byte[] hiddenBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 48, 48 };
	    byte[] terminalSucc = new byte[hiddenBytes.length
		    + terminalData.length];
	    System.arraycopy(hiddenBytes, 0, terminalSucc, 0,
		    hiddenBytes.length);
	    System.arraycopy(terminalData, 0, terminalSucc, 7,
		    terminalData.length);
	    if (owner.statusListener != null) {
		owner.statusListener.onMessage("获取终端认证数据成功");
	    }
	    owner.sendData(terminalSucc);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	    owner.step = ProcessStep.PROCESS_NONE;
	    owner.endTradeWithError(ErrorCodes.getMessage("FF000404"));
	}
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
