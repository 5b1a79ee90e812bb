/*
 * Stand-in for the zxing camera helper's CaptureHandler (the Handler between the camera and
 * CameraActivity). It takes the preview frame from the CameraManager stand-in and decodes it with
 * zxing core for real; a found code goes to CameraActivity.handleDecode, otherwise the next frame
 * is tried a moment later, as a camera keeps scanning.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norvedex.core.activity.ui.CameraActivity;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureHandler extends Handler {
	private static final int DECODE = 1;
	private static final long RETRY_DELAY = 1000L;

	private final CameraActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	public CaptureHandler(CameraActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		activity.drawViewfinder();
		sendEmptyMessage(DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != DECODE) {
			return;
		}
		CameraManager camera = CameraManager.get();
		byte[] frame = camera.getFrame();
		if (frame == null) {
			return;
		}
		int width = camera.getFrameWidth();
		int height = camera.getFrameHeight();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			activity.handleDecode(result, toBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight()));
		} catch (ReaderException e) {
			sendEmptyMessageDelayed(DECODE, RETRY_DELAY);
		} finally {
			reader.reset();
		}
	}

	private static Bitmap toBitmap(int[] pixels, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public void quitSynchronously() {
		removeMessages(DECODE);
	}
}
