/*
 * Callback that delivers a string result, or an error code and message.
 */
package com.landicorp.mpos.reader;

/**
 * 字符串回调
 * 
 */
public interface StringResultListener extends ErrorListener {

	void onStringResult(String result);
}
