/*
 * When run, calls the reader's processResultOnTimeout, reaching the reader through its
 * CommunicationCallbackAdapter owner.
 */
package com.landicorp.mpos.reader;

class TimeoutRunnable implements Runnable
{
	final CommunicationCallbackAdapter owner;

	TimeoutRunnable(CommunicationCallbackAdapter owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.processResultOnTimeout();
	}
}
