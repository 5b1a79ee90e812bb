/*
 * Reports error code 18, with its ErrorMessages text, to the reader; ReaderHandler posts it when
 * exchangeData returns nonzero.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.ErrorMessages;

class ExchangeFailedRunnable implements Runnable
{
	final ReaderHandler owner;

	ExchangeFailedRunnable(ReaderHandler owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.reader.processResultOnError(18,
				ErrorMessages.getErrorMessage(18));
	}
}
