/*
 * A thread that reports error -100 to the task's callback when one is set.
 */
package com.landicorp.download;

class NotifyError100Thread extends Thread {
final DownloadTask task;

NotifyError100Thread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	  if (this.task.callback != null)
		  this.task.callback.onDownloadError(-100);
}
}
