/*
 * Once the reader has cleared its AIDs, logs this and starts adding AIDs through addNextAid, so
 * new AIDs go in only after the clear succeeds; errors go to onReaderError.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class ClearAidsCallback implements AIPReaderListeners.ClearAidsListener {
    final EmvParameterUpdate owner;

    ClearAidsCallback(EmvParameterUpdate implementation) {
	owner = implementation;
    }

    @Override
    public void onClearAidsSucc() {
	Log.d(owner.logTag, "Clearing AIDS OK");
	owner.addNextAid();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
