/*
 * Keeps the public key download loop going: each key the reader accepts calls
 * EmvParameterUpdate.addNextPubKey for the next one, and any reader error goes to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.AddPubKeyListener;

class AddPubKeyCallback implements AddPubKeyListener {
    final EmvParameterUpdate owner;

    AddPubKeyCallback(EmvParameterUpdate implementation) {
	owner = implementation;
    }

    @Override
    public void onAddPubKeySucc() {
	owner.addNextPubKey();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
