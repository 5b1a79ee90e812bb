/*
 * Success callback for public-key deletion, held in deletePubKeyListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是删除公钥的方法返回监听器，继承自 ErrorListener
 */
public interface DeletePubKeyListener extends ErrorListener{
	public void onDeletePubKeySucc();
}
