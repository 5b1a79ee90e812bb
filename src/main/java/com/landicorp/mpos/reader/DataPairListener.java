/*
 * Callback that delivers two byte arrays together as one result, or an error.
 */
package com.landicorp.mpos.reader;

public interface DataPairListener extends ErrorListener {

	void onDataPair(byte[] first, byte[] second);
}
