/*
 * A thread that reports progress to the callback as 1 + progress + offset out of total. For
 * example, progress 9, offset 100 and total 500 are reported as 110 of 500.
 */
package com.landicorp.download;

class NotifyProgressOffsetThread extends Thread {
final DownloadTask task;

NotifyProgressOffsetThread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	if (this.task.callback != null){
        this.task.callback.onDownloadProgress(1 + this.task.progress + this.task.offset, this.task.total);
    }
}
}
