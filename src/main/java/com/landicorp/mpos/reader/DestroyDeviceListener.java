/*
 * Notified once destroyDevice's close succeeds, just before the reader is uninitialized.
 */
package com.landicorp.mpos.reader;

/**
 * destroyDevice（销毁设备）的监听
 */
public interface DestroyDeviceListener {
	void destroySucc();
}
