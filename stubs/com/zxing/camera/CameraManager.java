/*
 * Stand-in for the zxing camera helper's CameraManager: the camera is a device and can't be had here.
 * Opening the "camera" loads one still frame from the image file named by the system property
 * norvedex.camera.frame; without a readable file the camera fails to open (IOException), as a
 * missing camera would. The frame goes to the scanner as a luminance (Y) plane, as a preview frame.
 */
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	public static final String FRAME_PROPERTY = "norvedex.camera.frame";

	private static CameraManager cameraManager;

	private final Context context;
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(FRAME_PROPERTY);
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("no camera frame: set " + FRAME_PROPERTY + " to an image file");
		}
		frameWidth = bitmap.getWidth();
		frameHeight = bitmap.getHeight();
		int[] pixels = new int[frameWidth * frameHeight];
		bitmap.getPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
		frame = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			frame[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
		}
	}

	public void closeDriver() {
		frame = null;
	}

	/** The current preview frame (luminance, one byte per pixel), or null when the camera is closed. */
	public byte[] getFrame() {
		return frame;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}
}
