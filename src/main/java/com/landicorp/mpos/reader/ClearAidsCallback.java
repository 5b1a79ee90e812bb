/*
 * Callback contract with a no-argument success method for clearing AIDs.
 */
package com.landicorp.mpos.reader;

public interface ClearAidsCallback extends ErrorListener {
	public void onClearAidsSucc();
}
