/*
 * Callback that reports a successful master key update, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 更新主密钥回调
 *
 */
public interface UpdateMasterKeyListener extends ErrorListener {

	void onUpdateMasterKeySucc();

}
