/*
 * Keeps the given byte array by reference and, when run, passes it to the reader's
 * processResultOnReceive through its CommunicationCallbackAdapter owner.
 */
package com.landicorp.mpos.reader;

class ReceiveResultRunnable implements Runnable
{
	final CommunicationCallbackAdapter owner;
	private final byte[] data;

	ReceiveResultRunnable(CommunicationCallbackAdapter owner, byte[] data)
	{
		this.owner = owner;
		this.data = data;
	}

	public void run()
	{
		this.owner.reader.processResultOnReceive(this.data);
	}
}
