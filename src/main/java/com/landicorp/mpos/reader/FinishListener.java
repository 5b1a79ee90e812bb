/*
 * Callback that reports that a flow has finished, or an error.
 */
package com.landicorp.mpos.reader;

public interface FinishListener extends ErrorListener {
	void onFinish();
}
