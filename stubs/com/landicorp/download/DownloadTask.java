/*
 * Stand-in for the reader maker's firmware download task (com.landicorp.download), which can't be
 * had: it reads the firmware file and hands it to the reader in packets on its own looper thread,
 * reporting through the helper threads of the package.
 */
package com.landicorp.download;

import android.os.Handler;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.ReaderStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DownloadTask {
	static final int PACKET = 1024;

	static Handler handler;
	final String path;
	DownloadCallback callback;
	DownloadCallback listener;
	int progress;
	int offset;
	int total;

	public DownloadTask(String path, DownloadCallback callback) {
		this.path = path;
		this.callback = callback;
		this.listener = callback;
	}

	/** Starts the looper thread; its handler runs the download. */
	public void start() {
		new HandlerLooperThread(this).start();
	}

	/** Runs on the looper thread: each packet reports its progress; a file that can't be read gives -3. */
	void run() {
		byte[] image;
		try {
			image = Files.readAllBytes(new File(path).toPath());
		} catch (IOException | RuntimeException e) {
			join(new NotifyError3Thread(this));
			return;
		}
		total = Math.max(1, (image.length + PACKET - 1) / PACKET);
		offset = 0;
		for (progress = 0; progress < total; progress++) {
			join(new NotifyProgressOffsetThread(this));
		}
		ReaderStandIn.firmwareWritten(image);
		if (callback != null) {
			callback.onDownloadComplete();
		}
	}

	private static void join(Thread t) {
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
