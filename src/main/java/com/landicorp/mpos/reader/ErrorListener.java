/*
 * Base of every listener interface here; a failure arrives as a numeric code plus a message.
 */
package com.landicorp.mpos.reader;

/**
 * 命令合集返回结果，错误回调
 * 
 */
public interface ErrorListener {

	void onError(int code, String message);
}
