/*
 * A thread whose run reports error code -7 to the task's listener, and does nothing if no listener
 * is set.
 */
package com.landicorp.download;

class NotifyListenerError7Thread extends Thread {
final DownloadTask task;

NotifyListenerError7Thread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	  if (this.task.listener != null)
		  this.task.listener.onDownloadError(-7);
}
}
