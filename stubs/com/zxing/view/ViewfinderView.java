/*
 * Stand-in for the zxing camera helper's ViewfinderView: the overlay on the camera preview that
 * darkens the edges and outlines the square in which a code is read.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		int side = Math.min(width, height) * 2 / 3;
		int left = (width - side) / 2, top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
