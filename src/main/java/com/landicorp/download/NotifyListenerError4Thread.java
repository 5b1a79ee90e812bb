/*
 * A thread whose run reports error code -4 to the task's listener, and does nothing if no listener
 * is set.
 */
package com.landicorp.download;

class NotifyListenerError4Thread extends Thread {
final DownloadTask task;

NotifyListenerError4Thread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	  if (this.task.listener != null)
		  this.task.listener.onDownloadError(-4);
}
}
