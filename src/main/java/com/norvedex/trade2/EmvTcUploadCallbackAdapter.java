/*
 * Forwards EMV TC upload outcomes to a CardTrade: failures to its onFailed, and successes with the
 * return code to its onSucceeded.
 */
package com.norvedex.trade2;

class EmvTcUploadCallbackAdapter implements EmvTcUploadCallback {
    final CardTrade owner;

    EmvTcUploadCallbackAdapter(CardTrade implementation) {
	owner = implementation;
    }

    @Override
    public void onFailed(String errorCode) {
	owner.onFailed(errorCode);
    }

    @Override
    public void onSucceeded(String message) {
	owner.onSucceeded(message);
    }
}
