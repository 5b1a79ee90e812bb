/*
 * Success callback for dispatching server authentication data, held in
 * dispatchServerAuthenDataListener.
 */
package com.landicorp.mpos.reader;

/**
 * 此接口是终端安全操作方法的监听器，继承自 ErrorListener
 */
public interface DispatchServerAuthenDataListener extends ErrorListener {

	public void onDispatchServerAuthenDataSucc();

}
