package com.norvedex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 使用指定格式，格式化当前日期
	 * @param format
	 * @return
	 */
	public static String formatNow(String format) {
		Date nowTime = new Date();
		// A new formatter is built on each call, so no formatter state is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(nowTime);
	}

	/**
	 * 使用指定格式，格式化日期
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		if (date == null || format == null) {
			throw new NullPointerException("The arguments are null !");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 解析日期
	 * @param dateStr
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static Date parseDate(String dateStr, String format) throws ParseException {
		// null or "" returns null instead of throwing. Other unparseable text throws
		// ParseException.
		if (StringUtil2.isEmpty(dateStr)) return null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.parse(dateStr);
	}

	/***
	 * 给定一个日期，返回加减天数后的日期（减天数则为负数）
	 * @param date
	 * @param amount
	 * @return
	 */
	public static Date addDays(Date date, int amount) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    // A negative amount moves back in time. Month and year boundaries roll over.
	    cal.add(Calendar.DATE, amount);
	    return cal.getTime();
	}
}
