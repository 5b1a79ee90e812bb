/*
 * After the reader accepts the server authentication data, reports a status message if a listener
 * is set and moves the KMS trade on to fetching key-load request data; reader errors go to
 * onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class DispatchServerAuthenCallback implements
	AIPReaderListeners.DispatchServerAuthenDataListener {
    final KmsUpdateTrade owner;

    DispatchServerAuthenCallback(KmsUpdateTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onDispatchServerAuthenDataSucc() {
	if (owner.statusListener != null) {
	    owner.statusListener.onMessage("服务器认证成功");
	}
	owner.acquireKeyLoadRequest();
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
	owner.onReaderError(errorCode, errorDesc);
    }
}
