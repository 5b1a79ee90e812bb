/*
 * Card helpers: a static call that installs a CardNumberWatcher on an EditText, and two instance
 * methods that refill lists held in fields. Those methods return the same list objects, so a later
 * call clears and rebuilds what an earlier caller received.
 */
package com.norvedex.utils;

import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 
 * @ClassName: CardUtil   
 * @Description: 业务相关用的类
 */
public class CardUtil {


	private List<String> bankNames = new ArrayList<String>();
	private List<String> dateList = new ArrayList<String>();

	/**
	 * 为银行卡号输入框添加格式化
	 * @param cardNumberEditText
	 */
	public static void attachCardNumberFormatter(EditText cardNumberEditText) {
		// Each call adds another watcher, and the watcher keeps a reference to the field it
		// reformats.
		cardNumberEditText.addTextChangedListener(new CardNumberWatcher(cardNumberEditText));
	}


	/**
	 * 获取 银行
	 * @return
	 */
	public List<String> getBankNames() {
		// The list is cleared first, so repeated calls yield the same 43 names rather than
		// appending duplicates.
		bankNames.clear();
		bankNames.add("中国银行");
		bankNames.add("农业银行");
		bankNames.add("中信银行");
		bankNames.add("兴业银行");
		bankNames.add("民生银行");
		bankNames.add("光大银行");
		bankNames.add("平安银行");
		bankNames.add("华夏银行");
		bankNames.add("浦东发展银行");
		bankNames.add("东亚银行");
		bankNames.add("哈尔滨银行");
		bankNames.add("重庆银行");
		bankNames.add("盛京银行");
		bankNames.add("广东南粤银行（原湛江商行）");
		bankNames.add("温州银行");
		bankNames.add("徽商银行");
		bankNames.add("包商银行");
		bankNames.add("台州银行");
		bankNames.add("浙江泰隆商业银行");
		bankNames.add("青岛银行");
		bankNames.add("乌鲁木齐银行");
		bankNames.add("花旗银行");
		bankNames.add("南洋商业银行（中国）");
		bankNames.add("广州银行");
		bankNames.add("江苏银行");
		bankNames.add("南京银行");
		bankNames.add("青海银行");
		bankNames.add("上海银行");
		bankNames.add("浙江稠州商业银行");
		bankNames.add("绍兴银行");
		bankNames.add("渣打银行");
		bankNames.add("宁夏银行");
		bankNames.add("大连银行");
		bankNames.add("浙江民泰商业银行");
		bankNames.add("内蒙古银行 ");
		bankNames.add("宁波银行");
		bankNames.add("广发银行");
		bankNames.add("重庆农商行");
		bankNames.add("上海农商行");
		bankNames.add("成都农商行");
		bankNames.add("福建农信社");
		bankNames.add("青海省农村信用社联合社");
		bankNames.add("鄞州农村合作银行");
		return bankNames;
	}


	/***
	 * 获取 最近的日期
	 * @return
	 */
	public List<String> getRecentDates(){
		Date nowTime = new Date();
		// today comes from formatNow's own clock reading, while the other two strings add 1 and 2
		// days to nowTime. All three use the same pattern.
		String today = DateUtil.formatNow("yyyy年MM月dd日");
		String addOneDate = DateUtil.formatDate( DateUtil.addDays(nowTime, 1), "yyyy年MM月dd日");
		String addTwoDate = DateUtil.formatDate( DateUtil.addDays(nowTime, 2), "yyyy年MM月dd日");

		Log.e("CardUtil", "today:" + today);
		Log.e("CardUtil", "addOneDate:" + addOneDate);
		Log.e("CardUtil", "addTwoDate:" + addTwoDate);

		// The list is refilled with 43 entries, the same count getBankNames returns: 35 are today,
		// 7 are the next day, and the one at index 21 is two days ahead.
		dateList.clear();
		dateList.add(addOneDate);  
		dateList.add(addOneDate);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(addOneDate);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(addOneDate);  
		dateList.add(addOneDate);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(addTwoDate);  
		dateList.add(addOneDate);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(addOneDate);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  
		dateList.add(today);  

		// The same list object is returned on every call, so a reference held across calls sees it
		// rewritten.
		return dateList;
	}  

}
