/*
 * Callback that reports that an operation has started, or an error.
 */
package com.landicorp.mpos.reader;

public interface StartListener extends ErrorListener {
	void onStart();
}
