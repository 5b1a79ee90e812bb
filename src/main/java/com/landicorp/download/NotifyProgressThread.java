/*
 * A thread that reports progress to the callback as 1 + progress, with offset as the second value.
 * For example, progress 9 and offset 100 are reported as (10, 100).
 */
package com.landicorp.download;

class NotifyProgressThread extends Thread {
final DownloadTask task;

NotifyProgressThread(DownloadTask task)
{
	super();
  this.task = task;
}

@Override
public void run(){
	if (this.task.callback != null){
        this.task.callback.onDownloadProgress(1+this.task.progress,this.task.offset);
    }
}
}
