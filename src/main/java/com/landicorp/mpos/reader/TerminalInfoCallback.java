/*
 * Callback contract whose method receives type, KSN and SAM strings.
 */
package com.landicorp.mpos.reader;

public interface TerminalInfoCallback extends ErrorListener {
	public void onTerminalInfo(String type, String ksn, String sam);
}
