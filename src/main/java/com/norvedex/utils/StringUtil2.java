/*
 * String helpers for zero padding, two-decimal amounts, blocks of four, and emptiness checks.
 */
package com.norvedex.utils;

import java.text.DecimalFormat;

public class StringUtil2 {
	
	/**
	 * 左侧补零
	 * @param num
	 * @param length 补足后的长度，如补足得到8位的数字，则length=8
	 */
	public static String padLeft(int num, int length) {
		String s = num + "";
		int curLen = s.length();
		// Never truncates: padLeft(123, 2) returns "123", and padLeft(7, 3) returns "007".
		for (int i=0; i<length-curLen; i++) {
			s = "0" + s;
		}
		return s;
	}
	
	public static String formatAmount(Double amt) {
		if (amt == null) {
			return "0.00";
		} else { 
			return new DecimalFormat("0.00").format(amt);
		}
	}
	
	public static String groupByFour(String source) {
		if (source == null) {
			return "";
		}
		char[] blocks = source.toCharArray();
		String splited = "";
		for (int i=0; i<blocks.length; i++) {
			// A space follows every fourth character, including the last one, so "12345678"
			// becomes "1234 5678 " with a trailing space.
			if ((i+1)%4 == 0) {
				splited += blocks[i] + " ";
			} else {
				splited += blocks[i];
			}
		}
		return splited;
	}
	
	public static boolean isEmpty(String s) {
		return s == null || s.equals("");
	}
}
