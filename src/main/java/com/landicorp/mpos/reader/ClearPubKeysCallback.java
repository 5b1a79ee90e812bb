/*
 * Callback contract with a no-argument success method for clearing public keys.
 */
package com.landicorp.mpos.reader;

public interface ClearPubKeysCallback extends ErrorListener {
	public void onClearPubKeysSucc();
}
