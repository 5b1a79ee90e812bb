package com.landicorp.mpos.reader;

/**
 * 执行APDU回应回调
 *
 */
public interface ApduResponseListener extends ErrorListener {
	/**
	 * 返回执行APDU命令的结果
	 * 
	 * @param bytes
	 *            APDU命令的返回值
	 */
	void onApduResponse(byte[] bytes);
}
