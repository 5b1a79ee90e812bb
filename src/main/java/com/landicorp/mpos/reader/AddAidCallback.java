/*
 * Callback contract with a no-argument success method for adding an AID.
 */
package com.landicorp.mpos.reader;

public interface AddAidCallback extends ErrorListener{
	public void onAddAidSucc();
}
