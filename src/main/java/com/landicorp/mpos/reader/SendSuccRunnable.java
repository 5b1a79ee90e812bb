/*
 * Calls onDone on the reader's sendListener; it is posted when a case 6 send returns 0.
 */
package com.landicorp.mpos.reader;

class SendSuccRunnable implements Runnable
{
	final ReaderHandler owner;

	SendSuccRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.sendListener.onDone();
	}
}
