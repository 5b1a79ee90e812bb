/*
 * Fills the shared static map quotas from a quota string, clearing it first; on an exception it
 * logs and keeps the entries parsed so far.
 */
package com.norvedex.membership;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class QuotaParser {
	
	public static HashMap<String, String> quotas=new HashMap<String, String>();
	public static void parseQuota(String quato_str){
		quotas.clear();
		quotas.put("0000000001","0");
		try{
		quato_str=quato_str.replaceAll(" ", "");
		String products[]=quato_str.split("\\||\u4e28");
		for(String product : products){
			String item[]=product.split("_|＿");
			// No quota part means 0: "A_3|B" stores A as 3 and B as 0.
			if(item.length<2){
				quotas.put(item[0],"0");
				System.out.println(item[0]+":0");
			}
			else {
				quotas.put(item[0],item[1]);
				System.out.println(item[0]+":"+item[1]);
			}
			
		}
		}catch (Exception e) {
			Log.e("Quato","解析quato出错： "+e.toString());
		}
		
	}
}
