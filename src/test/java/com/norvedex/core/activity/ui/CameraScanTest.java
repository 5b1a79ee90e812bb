package com.norvedex.core.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvedex.R;
import com.norvedex.core.model.TransactionData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The order scan (田田圈): the camera stand-in hands the scanner the frame chosen by
 * norvedex.camera.frame, zxing reads the order number from it, and the order trade (937) starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest extends ScreenTest {

	@After
	public void noFrame() {
		System.clearProperty("norvedex.camera.frame");
	}

	@Test
	public void scannedOrderStartsTheOrderTrade() throws Exception {
		BitMatrix code = new QRCodeWriter().encode("20261216001", BarcodeFormat.QR_CODE, 240, 240);
		Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("frame", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("norvedex.camera.frame", file.getPath());

		host.start(SignedInFixture.signInResult(RuntimeEnvironment.getApplication()));
		tap(R.id.btn_repeal_one);
		tap(R.id.layout_title_app);
		CameraActivity camera = (CameraActivity) assertScreen(AppGridTitles.tap(this, "田田圈\n"),
				CameraActivity.class, R.id.preview_view, R.id.viewfinder_view);
		// the window system makes the preview's surface
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		ReaderStateActivity reader = (ReaderStateActivity) assertScreen(host.settle(), ReaderStateActivity.class,
				R.id.tv_reader_status);
		TransactionData order = reader.getIntent().getParcelableExtra("action");
		assertEquals(937, order.getTransactionType());
		assertEquals("20261216001", order.getTransactionMap().get("order_num"));
	}
}
