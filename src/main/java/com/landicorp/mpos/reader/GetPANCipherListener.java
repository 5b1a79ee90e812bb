package com.landicorp.mpos.reader;

/**
 * 
 * 获取密文卡号
 */
public interface GetPANCipherListener extends ErrorListener{
	
	/**
	 * 获取密文卡号成功
	 * */
	void onGetPANCipherSucc(String result);
}
