/*
 * Callback that reports that an operation has timed out, or an error.
 */
package com.landicorp.mpos.reader;

public interface TimeoutListener extends ErrorListener {
	/**
	 * 超时
	 */
	void onTimeout();
}
