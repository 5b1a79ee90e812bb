/*
 * Calls openFail on the reader's open listener; it is posted when a case 0 open finds no
 * communication manager.
 */
package com.landicorp.mpos.reader;

class OpenFailRunnable implements Runnable
{
	final ReaderHandler owner;

	OpenFailRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.openDeviceListener.openFail();
	}
}
