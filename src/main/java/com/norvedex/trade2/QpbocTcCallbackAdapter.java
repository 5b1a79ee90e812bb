/*
 * Forwards TC upload outcomes from QpbocTcUpload to the QpbocTradeFlow behind the given
 * QpbocReadListener, through that listener's owner field.
 */
package com.norvedex.trade2;

class QpbocTcCallbackAdapter implements TcUploadCallback {

    final QpbocReadListener owner;

    QpbocTcCallbackAdapter(QpbocReadListener listener) {
        this.owner = listener;
    }

    @Override
    public void onTcResult(String returnCode) {
        this.owner.owner.onTcResult(returnCode);
    }

    @Override
    public void onTcFailure(String error) {
        this.owner.owner.onTcFailure(error);
    }
}
