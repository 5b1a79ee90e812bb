/*
 * Stand-in for the reader maker's firmware download callback (com.landicorp.liu.comm.api), which
 * can't be had.
 */
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
	void onDownloadProgress(int current, int total);

	void onDownloadError(int code);

	void onDownloadComplete();
}
