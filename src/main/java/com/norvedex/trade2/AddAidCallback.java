/*
 * Keeps the AID download loop going: each AID the reader accepts calls
 * EmvParameterUpdate.addNextAid for the next one, and any reader error goes to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.AddAidListener;

class AddAidCallback implements AddAidListener {
    final EmvParameterUpdate owner;

    AddAidCallback(EmvParameterUpdate implementation) {
	owner = implementation;
    }

    @Override
    public void onAddAidSucc() {
	owner.addNextAid();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
