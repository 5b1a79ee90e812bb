/*
 * Callback that delivers a byte array together with a separate length, or an error.
 */
package com.landicorp.mpos.reader;

public interface RawDataWithLengthListener extends ErrorListener {

	void onRawDataWithLength(byte[] value, int length);

}
