/*
 * Sends the reader's key-load request data to the KMS server behind the same fixed seven-byte
 * prefix used for terminal authentication, which opens the master key download round; reader
 * errors go to the trade's reader error handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

import java.io.UnsupportedEncodingException;

class KeyLoadRequestCallback implements
	AIPReaderListeners.AcquireKeyLoadRequestDataListener {
    final KmsUpdateTrade owner;

    KeyLoadRequestCallback(KmsUpdateTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onAcquireKeyLoadRequestDataSucc(byte[] terminalKmsData) {
	// Set before sending so that the server's reply goes to updateMasterKey.
	owner.step = ProcessStep.PROCESS_DOWNLOADMASTERKEY;
	try {
	    if (false) {
		throw new UnsupportedEncodingException();
	    }
	    byte[] hiddenBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 48, 48 };
	    byte[] succ = new byte[hiddenBytes.length + terminalKmsData.length];
	    System.arraycopy(hiddenBytes, 0, succ, 0, hiddenBytes.length);
	    // The data starts at offset 7, right after the prefix; 20 bytes of data give a 27-byte
	    // message.
	    System.arraycopy(terminalKmsData, 0, succ, 7,
		    terminalKmsData.length);
	    if (owner.statusListener != null) {
		owner.statusListener.onMessage("获取主密钥下载数据成功");
	    }
	    owner.sendData(succ);
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	    owner.endTradeWithError(ErrorCodes.getMessage("FF000407"));
	}
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
