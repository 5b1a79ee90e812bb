/*
 * Receives the bind result for the offline-upload service and mirrors it into
 * MainGroup.uploadService and AipGlobalParams.tcUploadService. On disconnect it sets both to null,
 * so any code holding either reference has to check for null.
 */
package com.norvedex.core.activity.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.service.TCUploadBinder;

/**
 * Keeps the bound offline-upload service in MainGroup and in AipGlobalParams.tcUploadService.
 */
class TcServiceConnection implements ServiceConnection {
	final MainGroup main;

	TcServiceConnection(MainGroup main) {
		this.main = main;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast requires the bound service to return a TCUploadBinder.
		main.uploadService = ((TCUploadBinder) binder).getService();
		AipGlobalParams.tcUploadService = main.uploadService;
	}

	public void onServiceDisconnected(ComponentName name) {
		main.uploadService = null;
		AipGlobalParams.tcUploadService = null;
	}
}
