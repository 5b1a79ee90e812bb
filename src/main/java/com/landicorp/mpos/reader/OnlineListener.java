/*
 * Callback that reports that the transaction must go online, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 联机回调
 *
 */
public interface OnlineListener extends ErrorListener {

	void onOnline();
}
