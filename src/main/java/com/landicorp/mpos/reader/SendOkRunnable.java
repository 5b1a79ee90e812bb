/*
 * When run, calls the reader's processResultOnSendOK, reaching the reader through its
 * CommunicationCallbackAdapter owner.
 */
package com.landicorp.mpos.reader;

class SendOkRunnable implements Runnable
{
	final CommunicationCallbackAdapter owner;

	SendOkRunnable(CommunicationCallbackAdapter owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.processResultOnSendOK();
	}
}
