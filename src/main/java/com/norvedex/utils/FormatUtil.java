/*
 * Stateless helpers for amounts, dates, times, card and phone numbers, plus a connectivity check.
 * Amounts travel as 12-digit cent strings: padAmount builds them from a decimal string, and
 * recoverAmount turns them back into yuan with two decimals.
 */
package com.norvedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {

	/**
	 * Both formats are used by toFullDate, which parses with the two-digit-year pattern and
	 * formats with the four-digit one. SimpleDateFormat places the two-digit year in a century
	 * window around the current date.
	 */
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyyMMdd");
	
	
	/**
	 * 按指定小数位数格式化数字
	 * @param value 需要格式化的数
	 * @param decimal 保留小数
	 * @return 格式化失败或参数为空时返回null
	 */
	public static String formatDecimal(Double value, int decimal) {  
        String numStr = null;  
        if (value != null) {  
            // Builds a pattern with one '0' per decimal place; for example, decimal 2 gives
            // "0.00", and 3.14159 then formats as "3.14".
            StringBuilder strBui = new StringBuilder(); 
            strBui.append("0.");  
            while (decimal > 0) {  
                strBui.append("0");  
                decimal--;  
            }  
            try {
                DecimalFormat decFormat = new DecimalFormat(strBui.toString());  
                numStr = decFormat.format(value);  
            } catch (Exception e) {  
            }  
        }  
        return numStr;  
    }  
	
	/**
	 * 将8位的日期格式化成带中文的日期：约定：参数除去斜线（/），输出格式为xxxx年xx月xx日
	 * @param date
	 * @return
	 */
	public static String formatChineseDate(String date) {
       // Expects digits without separators: "12345678" becomes "1234年56月78日". null becomes "", and
       // strings of four or fewer characters are returned unchanged.
       if (date == null) {
    	   date = "";
       } else if (date.length() > 4) {
    	   date = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6) + "日";
       }
       return date;
	}
	
	/**
	 * 将六位的时间格式转为标准格式：约定：参数除去冒号:，输出格式为xx:xx:xx
	 * @param date
	 * @return
	 */
	public static String formatTime(String date) {
       if (date == null) {
    	   date = "";
       } else if (date.length() > 4) {
    	   // "123456" becomes "12:34:56"; everything from index 4 onward goes into the seconds
    	   // part.
    	   date = date.substring(0, 2) + ":" + date.substring(2, 4) + ":" + date.substring(4);
       }
       return date;
	}
	
	/**
	 * 将6位的日期转换成8位日期
	 * @param dateStr
	 * @return
	 */
	public static String toFullDate(String dateStr) {
		String longDateStr = "";
		try {
			// On a parse failure the stack trace is printed and "" is returned.
			Date date = shortDateFormat.parse(dateStr);
			longDateStr = longDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longDateStr;
	}
	
	/**
	 * 补齐金额
	 * @param amount
	 * @return 12位字符串，去掉小数点，左补0
	 */
	public static String padAmount(String amount) {
		String zeros = "000000000000";
		
		// This counts the characters from the dot to the end: 1 means a trailing dot, 2 means one
		// decimal, and 3 means two decimals. A string without a dot skips the branch and is padded
		// as given.
		int count = amount.length() - amount.indexOf(".");
		
		if (amount.indexOf(".") != -1) {
			if (count == 1) {
				amount += "00";
				amount = amount.replace(".", "");
			} else if (count == 2) {
				amount += "0";
				amount = amount.replace(".", "");
			} else if (count == 3) {
				amount = amount.replace(".", "");
			}
		}
		
		// For example, "12.5" becomes "1250" and then "000000001250". Input longer than 12
		// characters makes substring throw.
		return zeros.substring(0, 12 - amount.length()) + amount;
	}
	
	/**
	 * 判断是否为合法的金额格式
	 * @param amount
	 * @return
	 */
	public static boolean isAmount(String amount) {
		// Accepts 0, or a number without a leading zero, with an optional dot and up to two
		// decimals. "0.5" and "1." pass; "01" and "1.234" fail.
		Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); // 小数整数部分不以0开始，多于一位时。
		Matcher m = p.matcher(amount);
		return m.matches();
	}
	
	/**
	 * 补0右对齐6位
	 * @param str
	 * @return 6位字符串，不足6位左补0
	 */
	public static String padSixDigits(String str) {
		String zeros = "000000";
		return zeros.substring(0, 6 - str.length()) + str;
	}
	
	/**
	 * 将交易接口中传入的以分为单位的金额字符串还原成以元为单位
	 * @param amount
	 * @return
	 */
	public static String recoverAmount(String amount) {
		String am = "0.00";
		try {
			// Leading zeros are stripped before dividing by 100, so "000000001250" gives "12.50".
			// An all-zero string leaves "", which fails to parse, so "0.00" is returned.
			double dblAmount = Double.valueOf(amount.replaceFirst("^0*", "")) / 100.0;
			am = new DecimalFormat("0.00").format(dblAmount);
		} catch (Exception e) {
			Log.e("CommUtil.recoverAmount", e.getMessage() + ".金额参数不合法：" + amount);
		}
		return am;
	}
	
	/**
     * 判断是否为手机号码
     */
    public static boolean isPhoneNumber(String number) {
		if (number == null) {
			return false;
		}
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(number);
		return m.matches();
	}
    
    /**
	 * 将银行卡号中间的数字用星号替换掉
	 * @param cardNo
	 * @return
	 */
	public static String maskCardNumber(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		cardNo = cardNo.replace(" ", ""); // 清除银行卡号中的空格
		int length = cardNo.length();
		// Keeps the first 6 and last 4 digits and stars the rest, so 16 digits get 6 stars. A
		// number of 10 or fewer digits is returned with its spaces removed but otherwise
		// unchanged.
		if (length > 10) {
			String before = cardNo.substring(0, 6); //前6位
			String after = cardNo.substring(length - 4); //后4位
			int count = length - 10;
			String mask = repeat("*", count);
			cardNo = before + mask + after;
		}
		return cardNo;
	}
	
	private static String repeat(String item, int times) {
		String str = "";
		for (int i = 0; i < times; i++) {
			str += item;
		}
		return str;
	}
	
	public static boolean isNetworkAvailable(Context context) { 
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		cm.getActiveNetworkInfo();
		if(cm.getActiveNetworkInfo()!=null){
			return cm.getActiveNetworkInfo().isAvailable(); 
		}
		else{
			return false;
		}	
	} 
}
