/*
 * Holds an error code and a message given at construction, and when run hands both to the reader's
 * processResultOnError through its CommunicationCallbackAdapter owner, on whichever thread runs
 * it.
 */
package com.landicorp.mpos.reader;

class ErrorResultRunnable implements Runnable
{
	final CommunicationCallbackAdapter owner;
	private final int errorCode;
	private final String errorMessage;

	ErrorResultRunnable(CommunicationCallbackAdapter owner, int errorCode,
			String errorMessage)
	{
		this.owner = owner;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public void run()
	{
		this.owner.reader.processResultOnError(this.errorCode,
				this.errorMessage);
	}
}
