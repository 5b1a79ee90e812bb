package com.norvedex.trade2;

/**
 * When the master key download reports completion, shows "下载主密钥" on the check-in's status
 * listener.
 */
class MasterKeyStartCallback implements CompletionListener {
	final CheckInTrade checkIn;

	MasterKeyStartCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onComplete() {
		if (this.checkIn.statusListener != null)
			this.checkIn.statusListener.onMessage("下载主密钥");
	}
}
