package com.norvedex.trade2;

/**
 * Passes each message from the master key download trade to the check-in's status listener, if one
 * is set.
 */
class MasterKeyMessageCallback implements MessageListener {
	final CheckInTrade checkIn;

	MasterKeyMessageCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onMessage(String paramString) {
		if (this.checkIn.statusListener != null)
			this.checkIn.statusListener.onMessage(paramString);
	}
}
