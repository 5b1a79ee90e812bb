/*
 * Calls closeSucc on the reader's closeDeviceListener; ReaderHandler posts it after a close
 * request, and only when that listener is set.
 */
package com.landicorp.mpos.reader;

class CloseSuccRunnable implements Runnable
{
	final ReaderHandler owner;

	CloseSuccRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.closeDeviceListener.closeSucc();
	}
}
