package com.landicorp.mpos.reader;

/**
 * 设置tlv回调
 *
 */
public interface SetTlvListener extends ErrorListener {
	/**
	 * 设置tlv成功
	 * 
	 */
	void onSetTLVSucc();
}
