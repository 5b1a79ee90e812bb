package com.landicorp.mpos.reader;

/**
 * 
 * 获取密文磁道数据的返回方法
 */
public interface GetTrackDataCipherListener extends ErrorListener{
	
	/**
	 * 获取密文磁道数据成功
	 * */
	void onGetTrackDataCipherSucc(String pan,String BIN, String trackLen, String ipinInfo);
}
