/*
 * Finger strokes build a Path. While the finger is down, the path is drawn over the bitmap on
 * screen; when it lifts, the path is burned into the bitmap and reset. The bitmap therefore holds
 * the whole signature: clear() wipes it to white and toPngBytes() exports it.
 */
package com.norvedex.core.activity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * The signature pad: the cardholder draws with a finger, black on white, on a bitmap of the
 * given size; toPngBytes() hands the drawing on as PNG.
 */
class SignatureView extends View {
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Path path = new Path();

	SignatureView(Context context, int width, int height) {
		super(context);
		// Each side is at least 8 pixels, so a zero or negative size does not make createBitmap
		// throw.
		bitmap = Bitmap.createBitmap(Math.max(width, 8), Math.max(height, 8), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Paints the new bitmap white; a fresh ARGB_8888 bitmap is transparent, so without this
		// the PNG would have no white background.
		clear(false);
		setFocusable(true);
	}

	void clear(boolean redraw) {
		path.reset();
		canvas.drawColor(Color.WHITE);
		if (redraw) {
			// Passing true redraws the view at once; the constructor passes false.
			invalidate();
		}
	}

	byte[] toPngBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(bitmap, 0, 0, null);
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			// The stroke becomes part of toPngBytes() only once it is burned in here; a stroke
			// still in progress is not exported.
			canvas.drawPath(path, paint);
			path.reset();
			break;
		}
		invalidate();
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
}
