/*
 * Callback contract with a no-argument success method for adding a public key.
 */
package com.landicorp.mpos.reader;

public interface AddPubKeyCallback extends ErrorListener {
	public void onAddPubKeySucc();
}
