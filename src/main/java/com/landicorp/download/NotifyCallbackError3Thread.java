/*
 * A thread whose run reports error code -3 to the task's callback, and does nothing if no callback
 * is set.
 */
package com.landicorp.download;

class NotifyCallbackError3Thread extends Thread {
final DownloadTask task;

NotifyCallbackError3Thread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	  if (this.task.callback != null)
		  this.task.callback.onDownloadError(-3);
}
}
