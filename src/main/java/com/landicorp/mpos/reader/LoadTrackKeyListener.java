/*
 * Success callback for loading the track key, held in loadTrackKeyListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是导入磁道密钥的监听器，继承自 ErrorListener
 */
public interface LoadTrackKeyListener extends ErrorListener {

	public void onLoadTrackKeySucc();
}
