/*
 * Reports the open outcome; openDevice stores it before posting its message.
 */
package com.landicorp.mpos.reader;

/**
 * openDevice（打开设备）方法的监听，把事件扩散出来给上层使用<br>
 * 
 */
public interface OpenDeviceListener{
	//打开设备成功
	public void openSucc();
	public void openFail();
}
