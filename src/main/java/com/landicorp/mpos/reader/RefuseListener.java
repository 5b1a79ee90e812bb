/*
 * Callback that reports a refused or failed transaction, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 交易失败回调
 *
 */
public interface RefuseListener extends ErrorListener {

	void onRefuse();

}
