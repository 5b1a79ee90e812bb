/*
 * Success callback for powering off a W1 card, held in powerOffW1CardListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是W1卡下电成功的回调接口，继承自 ErrorListener
 */
public interface PowerOffW1CardListener extends ErrorListener{
	public void onPowerOffW1CardSucc();
}
