package com.landicorp.download;

class NotifyListenerError3Thread extends Thread {
final DownloadTask task;

NotifyListenerError3Thread(DownloadTask task)
{
	super();
  this.task = task;
}

/**
 * Reports error -3 to the listener, only if one is set.
 */
@Override
public void run(){
	  if (this.task.listener != null)
		  this.task.listener.onDownloadError(-3);
}
}
