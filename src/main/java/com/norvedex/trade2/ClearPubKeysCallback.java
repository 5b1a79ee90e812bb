/*
 * Once the reader has cleared its public keys, logs this and starts adding keys through
 * addNextPubKey, so new keys go in only after the clear succeeds; errors go to onReaderError.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class ClearPubKeysCallback implements
	AIPReaderListeners.ClearPubKeysListener {
    final EmvParameterUpdate owner;

    ClearPubKeysCallback(EmvParameterUpdate implementation) {
	owner = implementation;
    }

    @Override
    public void onClearPubKeysSucc() {
	Log.d(owner.logTag, "Clearing PUBLICKEYS OK");
	owner.addNextPubKey();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
