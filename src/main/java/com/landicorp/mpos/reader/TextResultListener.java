/*
 * Callback that delivers a text result, or an error code and message.
 */
package com.landicorp.mpos.reader;

public interface TextResultListener extends ErrorListener {

	void onTextResult(String text);
}
