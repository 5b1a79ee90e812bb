package com.norvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.AIPPacker;
import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.QuotaParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalTime;

/**
 * A user's session from the app's start: the statics put back as a fresh start has them, the
 * server stand-in and the app's signature, then SplashScreen, the login screen (reader chosen,
 * user name and password typed), the membership login, sign-in (900) and its result screen, and
 * the main screen.
 */
public final class Session {
	public static final String USER = "13800000001", PASSWORD = "111111";

	private Session() {
	}

	/** Logs in as USER and signs in; returns MainGroup. */
	public static Activity signIn(AppHost host) throws Exception {
		return signIn(host, USER, PASSWORD);
	}

	public static Activity signIn(AppHost host, String user, String password) throws Exception {
		start(host);
		chooseReader(host);
		logIn(host, user, password);
		Activity result = await(host, "TradeResultActivity", 60);
		assertEquals("sign-in: " + AppHost.describe(result), 1, AipGlobalParams.TERMLOGINFLAG);
		result.findViewById(R.id.btn_repeal_one).performClick();
		return await(host, "MainGroup", 10);
	}

	/** A fresh start up to the login screen; returns LoginActivity. */
	public static Activity start(AppHost host) throws Exception {
		prepare();
		host.launch();
		return await(host, "LoginActivity", 5);
	}

	/** The statics put back, the server stand-in running and the app's signature registered. */
	public static void prepare() throws Exception {
		reset();
		ServerStandIn.start();
		AppSigning.register(RuntimeEnvironment.getApplication());
	}

	/** The login screen's device row, then the reader stand-in's row in the search list. */
	public static Activity chooseReader(AppHost host) {
		host.top().findViewById(R.id.ll_device).performClick();
		tapRow(await(host, "ReaderSetActivity", 5), R.id.listview, 0);
		return await(host, "LoginActivity", 5);
	}

	/** Types the user name and password (focus moves on, as a user's taps move it) and taps login. */
	public static void logIn(AppHost host, String user, String password) {
		Activity login = host.top();
		type(login, R.id.et_username, user);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
		host.settle();
	}

	public static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	public static void tapRow(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Lets time pass until the condition holds. */
	public static void await(AppHost host, ServerStandIn.Done done, String what, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.done()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what + " within " + seconds + " s; on screen: " + AppHost.describe(host.top()));
			}
			host.advance(100);
		}
	}

	/** Lets time pass until the toast with this text was shown. */
	public static void awaitToast(AppHost host, final String text, int seconds) {
		await(host, () -> ShadowToast.showedToast(text), "toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", seconds);
	}

	/** Lets time pass until the named screen is on top. */
	public static Activity await(AppHost host, String screen, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		Activity top = host.settle();
		while (top == null || !top.getClass().getSimpleName().equals(screen)) {
			if (System.currentTimeMillis() > end) {
				fail("no " + screen + " within " + seconds + " s; on screen: " + (top == null ? null : AppHost.describe(top)));
			}
			top = host.advance(100);
		}
		return top;
	}

	/** The camera stand-in's frame: a QR code of the text. */
	public static void frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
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
	}

	/** The camera screen's preview surface made, as the window system makes it: the scan runs. */
	public static Activity scan(AppHost host, Activity camera) {
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return host.settle();
	}

	/** Waits for seconds 32 to 45 of the minute: the host's seconds, past 31, print wrong if read as a day of the month. */
	public static void lateInTheMinute() throws InterruptedException {
		while (LocalTime.now().getSecond() < 32 || LocalTime.now().getSecond() > 45) {
			Thread.sleep(200);
		}
	}

	/** The statics as a fresh start of the app has them. */
	public static void reset() {
		AipGlobalParams.appVersionName = "vAM01.0001.30";
		AipGlobalParams.SOCKETTIMEOUT = 60;
		AipGlobalParams.VOIDNUMBER = 3;
		AipGlobalParams.delVersionName = "";
		AipGlobalParams.countCancel = 0;
		AipGlobalParams.callOutParameter = null;
		AipGlobalParams.callInParameter = null;
		AipGlobalParams.POSSN = "";
		AipGlobalParams.TRACE = 1;
		AipGlobalParams.BATCHNO = 1;
		AipGlobalParams.TERMLOGINFLAG = 0;
		AipGlobalParams.hardware = "1.0";
		AipGlobalParams.cert = null;
		AipGlobalParams.mCurrentTrade = null;
		AipGlobalParams.isLogin = true;
		AipGlobalParams.isTcUploading = false;
		AipGlobalParams.isTradeProcess = false;
		AipGlobalParams.isSendOrderInfo = false;
		AipGlobalParams.tcUploadService = null;
		AipGlobalParams.MONEYTYPE = "156";
		AipGlobalParams.selectFlag = true;
		AipGlobalParams.isWebCall = false;
		AipGlobalParams.file_path = "";
		AipGlobalParams.isOther = true;
		QuotaParser.quotas.clear();
		OpenHelperManager.setHelper(null);
		ReaderStandIn.reset();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("norvedex.reader.")) {
				System.clearProperty(name);
			}
		}
		AIPPacker.setMacKey(null);
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ALLINPAY_SETTINGS", 0).edit().clear().commit();
	}
}
