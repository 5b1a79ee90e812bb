/*
 * The service's onBind returns this binder, so a bound client calls getService to reach that same
 * service instance.
 */
package com.norvedex.core.service;

import android.os.Binder;

public class TCUploadBinder extends Binder {
	final TCUploadService service;

	public TCUploadBinder(TCUploadService service) {
		super();
		this.service = service;
	}

	/**
	 * 获得Service的实例
	 */
	public TCUploadService getService() {
		
		return service;
	}
	
}
