/*
 * Ends the KMS trade once the reader has taken the new master key, reporting it through failTrade
 * with return code "00"; reader errors go to the trade's reader error handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class UpdateMasterKeyCallback implements
	AIPReaderListeners.UpdateMasterKeyListener {
    final KmsUpdateTrade owner;

    UpdateMasterKeyCallback(KmsUpdateTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }

    @Override
    public void onUpdateMasterKeySucc() {
	owner.failTrade("00");
    }
}
