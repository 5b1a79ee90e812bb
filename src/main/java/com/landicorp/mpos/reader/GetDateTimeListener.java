/*
 * Delivers the device date-time as a string; held in getDateTimeListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是获取设备日期时间的方法返回监听器，继承自 ErrorListener
 */
public interface GetDateTimeListener extends ErrorListener{
	public void onGetDateTimeSucc(String time);
}
