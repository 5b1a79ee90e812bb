/*
 * Keeps the given byte array by reference and, when run, passes it to the reader's
 * processResultOnProgress through its CommunicationCallbackAdapter owner.
 */
package com.landicorp.mpos.reader;

class ProgressResultRunnable implements Runnable
{
	final CommunicationCallbackAdapter owner;
	private final byte[] data;

	ProgressResultRunnable(CommunicationCallbackAdapter owner, byte[] data)
	{
		this.owner = owner;
		this.data = data;
	}

	public void run()
	{
		this.owner.reader.processResultOnProgress(this.data);
	}
}
