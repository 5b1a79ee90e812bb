/*
 * Callback contract whose method receives a boolean force-online flag.
 */
package com.landicorp.mpos.reader;

public interface SwitchCallback extends ErrorListener {
	public void onSwitch(boolean isForceOnline);
}
