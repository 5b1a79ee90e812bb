/*
 * Passes code 18 to the reader's sendListener through onValue; it is posted when a case 6 send
 * returns nonzero.
 */
package com.landicorp.mpos.reader;

class SendFailRunnable implements Runnable
{
	final ReaderHandler owner;

	SendFailRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.sendListener.onValue(18);
	}
}
