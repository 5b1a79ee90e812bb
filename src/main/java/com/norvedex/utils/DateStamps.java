/*
 * Formats the current local time as digit-only stamps, one to the day and one to the millisecond.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.norvedex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamps {

	/**
	 * 获取"yyyyMMdd"格式
	 */
	public static String formatDayStamp(){
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
	public static String formatTimeStamp(){
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
