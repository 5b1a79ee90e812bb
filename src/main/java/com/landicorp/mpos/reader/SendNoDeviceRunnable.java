/*
 * Passes code 16 to the reader's sendListener through onValue; it is posted when a case 6 send
 * finds no communication manager.
 */
package com.landicorp.mpos.reader;

class SendNoDeviceRunnable implements Runnable
{
	final ReaderHandler owner;

	SendNoDeviceRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.sendListener.onValue(16);
	}
}
