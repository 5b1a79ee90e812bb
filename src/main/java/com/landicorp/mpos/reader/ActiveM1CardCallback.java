/*
 * Adds one success method, taking three text values, to ErrorListener.
 */
package com.landicorp.mpos.reader;

/**
 * 激活M1卡的监听器，继承自 ErrorListener。三个参数依次为 DF30、DF31、DF32 的十六进制文本。
 */
public interface ActiveM1CardCallback extends ErrorListener {
	public void onActiveM1CardSucc(String data1, String data2, String data3);
}
