package com.landicorp.mpos.reader;

/**
 * 
 * 获取明文二三磁道数据的返回方法
 */
public interface GetTrackDataPlainListener extends ErrorListener{
	
	/**
	 * 获取明文卡号及二三磁道数据
	 * */
	void onGetTrackDataPlainSucc(String cardNo, String cardTrack2,String cardTrack3);
}
