package com.landicorp.mpos.reader;

/**
 * 
 * 输入密码的监听
 */
public interface InputPinListener extends ErrorListener{
	
	/**
	 * 输入PIN成功
	 * 
	 * @param cipherPin 加密的PIN数据
	 * */
	void onInputPinSucc(byte[] cipherPin) ;
}
