/*
 * Callback that delivers a raw byte array result, or an error.
 */
package com.landicorp.mpos.reader;

public interface ByteResultListener extends ErrorListener {

	void onBytesResult(byte[] bytes);

}
