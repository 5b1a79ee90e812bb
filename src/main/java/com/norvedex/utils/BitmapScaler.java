package com.norvedex.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapScaler {

	/**
	 * Returns the bitmap scaled to width x height (filtered), e.g. the 256x80 slip signature.
	 */
	public static Bitmap scale(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
