package com.landicorp.mpos.reader;

/**
 * 
 * 获取明文卡号
 */
public interface GetPANListener extends ErrorListener{
	
	/**<pre>
	 * 获取明文卡号成功
	 * 
	 * @param cardNo
	 * 卡号
	 * </pre>
	 * */
	void onGetPANSucc(String cardNo);
}
