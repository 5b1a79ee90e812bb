/*
 * Reports error code 16, with its ErrorMessages text, to the reader; ReaderHandler posts it when
 * an exchange is requested with no communication manager.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.ErrorMessages;

class NoDeviceErrorRunnable implements Runnable
{
	final ReaderHandler owner;

	NoDeviceErrorRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.processResultOnError(
                16,
				ErrorMessages.getErrorMessage(16));
	}
}
