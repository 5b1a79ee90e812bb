/*
 * Stand-in for the reader maker's download handler (com.landicorp.download), which can't be had:
 * made on the looper thread, it runs the task's download there and then ends the looper.
 */
package com.landicorp.download;

import android.os.Handler;
import android.os.Looper;

class DownloadHandler extends Handler {
	final HandlerLooperThread thread;

	DownloadHandler(HandlerLooperThread thread) {
		super(Looper.myLooper());
		this.thread = thread;
		post(new Runnable() {
			@Override
			public void run() {
				DownloadHandler.this.thread.task.run();
				Looper.myLooper().quit();
			}
		});
	}
}
