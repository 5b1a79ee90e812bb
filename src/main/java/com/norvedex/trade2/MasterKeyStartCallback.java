package com.norvedex.trade2;

/**
 * Only reports progress when the master key download starts.
 */
class MasterKeyStartCallback implements CompletionListener {
	final CheckInTrade checkIn;

	MasterKeyStartCallback(CheckInTrade checkIn) {
		this.checkIn = checkIn;
	}

	@Override
	public void onStart() {
		if (this.checkIn.progressListener != null)
			this.checkIn.progressListener.onProgress("下载主密钥");
	}
}
