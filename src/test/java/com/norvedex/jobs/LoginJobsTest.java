package com.norvedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.AppSigning;
import com.norvedex.R;
import com.norvedex.ServerStandIn;
import com.norvedex.Session;
import com.norvedex.core.activity.ui.LoginActivity;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.Md5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** Choosing the reader, logging in with the server's answers, sign-in, and login when another app calls. */
@RunWith(AppRunner.class)
public class LoginJobsTest {
	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();
	private Process updateServer;

	@After
	public void tearDown() {
		System.setProperty("http.proxyHost", ServerStandIn.HOST);
		if (updateServer != null) {
			updateServer.destroy();
		}
	}

	@Test
	public void chooseReaderLogInAndSignIn() throws Exception {
		Activity login = Session.start(host);
		Session.chooseReader(host);
		assertEquals(CommunicationManagerBase.DEVICE_NAME, ((EditText) login.findViewById(R.id.et_device)).getText().toString());
		assertEquals(CommunicationManagerBase.DEVICE_NAME, AipSharedPreferences.getInstance(app).getDeviceInfo().getName());
		login.findViewById(R.id.cbrememberpassword).performClick();
		Session.logIn(host, Session.USER, Session.PASSWORD);
		Activity result = Session.await(host, "TradeResultActivity", 60);
		assertTrue(AppHost.describe(result), AppHost.describe(result).contains("签到"));
		// the password was sent RSA-encrypted, and kept so for the next start
		assertEquals(Session.PASSWORD, AppSigning.decrypt(AipSharedPreferences.getInstance(app).getUserPassword()));
		assertTrue(AipSharedPreferences.getInstance(app).getRememberPassword());
		assertEquals("10", QuotaParser.quotas.get("0000000001"));
		assertEquals(1, AipGlobalParams.TERMLOGINFLAG);
		assertEquals("29000001", AipSharedPreferences.getInstance(app).getTerminalId());
		result.findViewById(R.id.btn_repeal_one).performClick();
		Session.await(host, "MainGroup", 10);
	}

	@Test
	public void emptyFieldsRefusalsAndNoNetwork() throws Exception {
		Session.start(host);
		Session.chooseReader(host);
		Session.logIn(host, "", Session.PASSWORD);
		Session.awaitToast(host, "请输入用户名", 1);
		Session.logIn(host, Session.USER, "");
		Session.awaitToast(host, "请输入密码", 1);
		Session.logIn(host, Session.USER, "123456");
		Session.awaitToast(host, "密码错误", 20);
		Session.logIn(host, "13900000000", Session.PASSWORD);
		Session.awaitToast(host, "用户不存在", 20);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Session.logIn(host, Session.USER, Session.PASSWORD);
		Session.awaitToast(host, "无法联网！", 1);
		assertEquals("LoginActivity", host.top().getClass().getSimpleName());
	}

	/** An app not signed with the key the server knows: every sign it makes is refused. */
	@Test
	public void unsignedAppRefused() throws Exception {
		Session.start(host);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = null;
		Session.chooseReader(host);
		Session.logIn(host, Session.USER, Session.PASSWORD);
		Session.awaitToast(host, "校验签名错", 20);
	}

	/** 1001: a newer app offered; "是" downloads it and hands it to the installer. */
	@Test
	public void appUpdateOffered() throws Exception {
		Session.start(host);
		AipGlobalParams.appVersionName = "vAM01.0001.29";
		Session.chooseReader(host);
		Session.logIn(host, Session.USER, Session.PASSWORD);
		AlertDialog offer = awaitDialog("手机版本已更新，请更新程序");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent installer = awaitOtherApp();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		try (ZipFile apk = new ZipFile(installer.getData().getPath())) {
			assertNotNull(apk.getEntry("version.txt"));
		}
	}

	/** 1003: a newer firmware offered; "是" downloads it into the reader with progress; "否" goes on to sign-in. */
	@Test
	public void firmwareUpdateOffered() throws Exception {
		Session.start(host);
		updateServer("firmware.version=V02.00.A01");
		Session.chooseReader(host);
		Session.logIn(host, Session.USER, Session.PASSWORD);
		awaitDialog("固件版本已更新，请更新固件").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Session.await(host, () -> ReaderStandIn.firmware() != null, "firmware in the reader", 60);
		Session.awaitToast(host, "升级固件成功", 20);
		assertTrue("progress shown to its end", progressShownToItsEnd());
		assertEquals(65536 + "M35 FIRMWARE V02.00.A01\n".length(), ReaderStandIn.firmware().length);
		// the reader now reports V02.00.A01: the next login goes on to sign-in
		Session.logIn(host, Session.USER, Session.PASSWORD);
		assertTrue(AppHost.describe(Session.await(host, "TradeResultActivity", 60)).contains("签到"));
	}

	/** 1002 and 1004: the update is forced; refusing it stays on the login screen. */
	@Test
	public void updatesForced() throws Exception {
		Session.start(host);
		updateServer("app.forced=true", "firmware.version=V02.00.A01", "firmware.forced=true");
		AipGlobalParams.appVersionName = "vAM01.0001.29";
		Session.chooseReader(host);
		Session.logIn(host, Session.USER, Session.PASSWORD);
		awaitDialog("手机版本已更新，请更新程序").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AipGlobalParams.appVersionName = "vAM01.0001.30";
		Session.logIn(host, Session.USER, Session.PASSWORD);
		awaitDialog("固件版本已更新，请更新程序").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("LoginActivity", host.advance(1000).getClass().getSimpleName());
	}

	/** Sign-in again from the grid's 签到 entry: the reader keeps its master key, new working keys. */
	@Test
	public void signInFromTheGrid() throws Exception {
		Activity main = Session.signIn(host);
		main.findViewById(R.id.layout_title_app).performClick();
		host.settle();
		Session.tapRow(main, R.id.gridview, titles(main).indexOf("签到\n"));
		Activity result = Session.await(host, "TradeResultActivity", 60);
		assertTrue(AppHost.describe(result), AppHost.describe(result).contains("签到"));
		result.findViewById(R.id.btn_repeal_one).performClick();
		Session.await(host, "MainGroup", 10);
	}

	/** Another app calls with its bundle: automatic login, the balance trade, the result handed back. */
	@Test
	public void callInWithBundle() throws Exception {
		Session.prepare();
		Bundle call = callIn("905", "");
		Caller caller = (Caller) host.start(new Intent(app, Caller.class));
		caller.startActivityForResult(new Intent(app, LoginActivity.class).putExtra("TransMessage", call), 1);
		Session.tapRow(Session.await(host, "ReaderSetActivity", 10), R.id.listview, 0);
		Session.await(host, () -> caller.handedBack != null, "result handed back", 90);
		assertSame(caller, host.top());
		Intent back = caller.handedBack;
		assertEquals("0", back.getStringExtra("result"));
		assertEquals("905", back.getStringExtra("tradetype"));
		assertNotNull(back.getStringExtra("sign"));
	}

	/** A VIEW URI with webcall=true: the result goes to the caller's file too; a wrong sign is refused. */
	@Test
	public void webCallAndWrongSign() throws Exception {
		Session.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bundle call = callIn("905", "");
		host.start(webCall(call));
		Session.tapRow(Session.await(host, "ReaderSetActivity", 10), R.id.listview, 0);
		File file = new File(Environment.getExternalStorageDirectory(), "Allinpay/payResult.xml");
		Session.await(host, file::exists, "result file", 90);
		String result = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(result, result.contains("\"serverReturnCode\":\"00\"") && result.contains(call.getString("orderid")));

		// the cardholder cancels on the reader: the caller still gets the result of its order
		file.delete();
		System.setProperty("norvedex.reader.error", "cancel");
		Bundle cancelled = callIn("905", "");
		host.start(webCall(cancelled));
		Session.await(host, file::exists, "result file", 90);
		result = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(result, result.contains("用户取消操作") && result.contains(cancelled.getString("orderid")));
		System.clearProperty("norvedex.reader.error");

		call.putString("sign", "0123456789abcdef0123456789abcdef");
		// the caller's side: the login screen it started finishes at once with its result
		Activity refused = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("TransMessage", call)).setup().get();
		assertTrue(refused.isFinishing());
		assertEquals("参数校验值错误", shadowOf(refused).getResultIntent().getStringExtra("resultdesc"));

		// a link without the web-call parameter opens the login screen
		host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("norvedexpay://pay")));
		Session.await(host, "LoginActivity", 5);
	}

	/** The link another app opens for a web call: the call's parameters, its member and its sign. */
	private static Intent webCall(Bundle call) {
		Uri.Builder uri = Uri.parse("norvedexpay://pay?webcall=true&transtype=" + call.getString("tradetype")).buildUpon();
		for (String key : new String[] { "orderid", "currenttime", "endtime", "tradeOrin", "tradeOrinKey", "arg", "sign" }) {
			uri.appendQueryParameter(key, call.getString(key));
		}
		uri.appendQueryParameter("appId", call.getString("appid")).appendQueryParameter("memshipid", Session.USER)
				.appendQueryParameter("memberpwd", Session.PASSWORD).appendQueryParameter("isCipher", "0");
		return new Intent(Intent.ACTION_VIEW, uri.build());
	}

	/** Whether a progress dialog went up to its end (a download into the reader, frame by frame). */
	static boolean progressShownToItsEnd() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& ((ProgressDialog) d).getProgress() > 1 && ((ProgressDialog) d).getProgress() == ((ProgressDialog) d).getMax());
	}

	/**
	 * The intent for another app's screen (the installer), which the host can't start: time passes
	 * (the main looper and the app's threads) until the app asks for it.
	 */
	static Intent awaitOtherApp() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no other app's screen asked for", other);
		return other;
	}

	/** The caller's bundle for a trade, signed as the app checks it. */
	private static Bundle callIn(String tradeType, String amount) {
		Bundle b = new Bundle();
		b.putString("appid", "0000000001");
		b.putString("tradetype", tradeType);
		b.putString("orderid", "O" + System.nanoTime());
		b.putString("amount", amount);
		b.putString("currenttime", "20260101120000");
		b.putString("endtime", "20260101123000");
		b.putString("tradeOrin", "caller");
		b.putString("tradeOrinKey", "k1");
		b.putString("memberid", Session.USER);
		b.putString("memberpwd", Session.PASSWORD);
		b.putString("iscipher", "0");
		b.putString("arg", "x");
		b.putString("sign", Md5Util.md5("appid=0000000001&tradetype=" + tradeType + "&orderid=" + b.getString("orderid")
				+ "&amount=" + amount + "&currenttime=20260101120000&endtime=20260101123000&tradeOrin=caller&tradeOrinKey=k1"
				+ "&memberid=" + Session.USER + "&memberpwd=" + Session.PASSWORD + "&iscipher=0&arg=xqpos"));
		return b;
	}

	/** The calling app's screen: it asks for the login screen and keeps the result handed back. */
	public static class Caller extends Activity {
		Intent handedBack;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			handedBack = resultCode == RESULT_OK ? data : null;
		}
	}

	private AlertDialog awaitDialog(String title) {
		Session.await(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), "dialog " + title, 20);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> titles(Activity main) {
		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) main.findViewById(R.id.gridview);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(String.valueOf(grid.getAdapter().getItem(i)));
		}
		return titles;
	}

	/**
	 * A second server stand-in whose records differ from the shared ones by these settings (the update
	 * answers the shared records never give), on another loopback address; the app's membership calls
	 * go there until the test ends. Its payment and key servers are not used.
	 */
	private void updateServer(String... settings) throws Exception {
		String host = ServerStandIn.HOST.replaceFirst("^(\\d+\\.\\d+)\\.\\d+\\.", "$1.1.");
		File dir = AppSigning.DIR.getAbsoluteFile();
		File records = File.createTempFile("records", ".properties");
		records.deleteOnExit();
		List<String> lines = new ArrayList<String>(Files.readAllLines(new File(dir, "records.properties").toPath()));
		for (String file : new String[] { "tls.keystore=payment-server.p12", "https.keystore=update-https.p12", "app.signingKey=app-signing.pk8" }) {
			lines.add(file.replace("=", "=" + dir + "/"));
		}
		for (String s : settings) {
			lines.add(s);
		}
		Files.write(records.toPath(), lines);
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"standin.server.StandInServer", "--host", host, "--http-port", String.valueOf(ServerStandIn.HTTP_PORT), "--https-port", "0",
				"--records", records.getPath());
		pb.redirectErrorStream(true);
		updateServer = pb.start();
		String line = new BufferedReader(new InputStreamReader(updateServer.getInputStream(), "UTF-8")).readLine();
		assertTrue("update server: " + line, line != null && line.startsWith("StandInServer listening"));
		System.setProperty("http.proxyHost", host);
	}
}
