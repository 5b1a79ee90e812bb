/*
 * Callback that reports an approved transaction, or an error code and message.
 */
package com.landicorp.mpos.reader;

/**
 * 交易成功回调
 * 
 *
 */
public interface ApproveListener extends ErrorListener {

	void onApprove();
}
