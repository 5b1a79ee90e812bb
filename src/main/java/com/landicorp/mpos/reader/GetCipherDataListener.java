/*
 * Delivers the cipher data bytes; held in AbstractReader.getCipherDataListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是获取密文数据的监听器，继承自 ErrorListener
 */
public interface GetCipherDataListener extends ErrorListener{
	public void onGetCipherDataSucc(byte[] data);
}
