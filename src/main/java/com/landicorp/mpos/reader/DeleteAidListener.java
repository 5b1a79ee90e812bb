package com.landicorp.mpos.reader;

/**
 * 此接口是EMV流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface DeleteAidListener extends ErrorListener{
	//删除AID成功
	public void onDeleteAidSucc();
}
