/*
 * Delivers the device trace number as a string; held in getTraceNOListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是获取设备Trace NO的方法返回监听器，继承自 ErrorListener
 */
public interface GetTraceNOListener extends ErrorListener{
	public void onGetTraceNOSucc(String traceNO);
}
