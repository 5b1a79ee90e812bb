/*
 * UI contract that FirmwareDownloadTask and its listeners drive for messages, progress, dismissal
 * and result codes.
 */
package com.norvedex.firmware;

public interface DownloadView {
	public void onDismiss();
	public void showMessage(String text);
	public void setProgress(int progress);
	public void setMax(int max);
	public void notifyResult(int status);
}
