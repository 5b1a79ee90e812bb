/*
 * Starts a thread that prepares its own Looper, stores a DownloadHandler built from this thread in
 * the static DownloadTask.handler, then loops.
 */
package com.landicorp.download;

import android.os.Looper;

class HandlerLooperThread extends Thread {
final DownloadTask task;

HandlerLooperThread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	Looper.prepare();
	DownloadTask.handler = new DownloadHandler(this);
	Looper.loop();
}
}
