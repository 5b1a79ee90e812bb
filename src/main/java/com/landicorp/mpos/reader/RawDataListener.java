/*
 * Callback that delivers unparsed bytes received from the reader, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 返回原始数据
 * 
 */
public interface RawDataListener extends ErrorListener {

	void onRawData(byte[] byteStr);

}
