/*
 * Callback contract with a no-argument success method for DOL configuration.
 */
package com.landicorp.mpos.reader;

public interface ConfigDolCallback extends ErrorListener {

	public void onConfigDolSucc();

}
