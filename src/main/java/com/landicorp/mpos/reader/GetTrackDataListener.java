package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.PrintInfo;

/**
 * 
 * 获取磁道数据的方法返回
 */
public interface GetTrackDataListener extends ErrorListener {
	
	/**
	 * 获取磁道数据成功
	 * 
	 * @param printInfo
	 * 磁道数据
	 * */
	 void onGetTrackDataSucc(PrintInfo printInfo);
}
