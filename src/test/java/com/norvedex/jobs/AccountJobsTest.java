package com.norvedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.AppSigning;
import com.norvedex.R;
import com.norvedex.Session;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.zip.ZipFile;

/** The account tab: merchant info, and the settings list (log out, password, page count, versions, help). */
@RunWith(AppRunner.class)
public class AccountJobsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a new AppHost. Its constructor
	 * cancels the upload timers of the services bound for an earlier host.
	 */
	private final AppHost host = new AppHost();
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Null until accountTab or about sets it. Later screens are read through their own Activity,
	 * not through main.
	 */
	private Activity main;

	/** Signs in and opens the account tab; waits for the merchant's name from the server. */
	private void accountTab(String user, String password) throws Exception {
		main = Session.signIn(host, user, password);
		main.findViewById(R.id.layout_title_marchant).performClick();
		host.settle();
		// Session.await moves time on in 100 ms steps until the name shows. After 20 s it fails
		// and describes the top screen.
		Session.await(host, () -> "诺维德测试商户".equals(text(R.id.account_name)), "merchant info", 20);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The setting icon opens the list on the left; a row of it. */
	private Activity setting(int position) {
		// The icon opens the list, and tapRow clicks the row's adapter view with its position as
		// id. settle then starts any activity the row asked for and returns the top. For row 0
		// that stays MainGroup, since log out only shows a dialog.
		main.findViewById(R.id.setting_iv).performClick();
		Session.tapRow(main, R.id.setting_lv, position);
		return host.settle();
	}

	@Test
	public void merchantInfoWithRefresh() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		assertEquals(Session.USER, text(R.id.account_mobile));
		assertEquals("T+1", text(R.id.tv_paydate));
		assertEquals("￥20000.00", text(R.id.tv_debit_amount_per_trans));
		assertEquals("￥10000.00", text(R.id.tv_credit_amount_per_trans));
		((TextView) main.findViewById(R.id.account_name)).setText("");
		main.findViewById(R.id.iv_refresh).performClick();
		Session.await(host, () -> "诺维德测试商户".equals(text(R.id.account_name)), "merchant info again", 20);
	}

	@Test
	public void logOut() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		setting(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.zhuxiao_bt).performClick();
		Activity login = Session.await(host, "LoginActivity", 5);
		// Logging out is expected to clear the stored user name and device info, drop the upload
		// service and empty the login screen's device field.
		assertEquals("", AipSharedPreferences.getInstance(app).getUserName());
		assertNull(AipSharedPreferences.getInstance(app).getDeviceInfo());
		assertNull(AipGlobalParams.tcUploadService);
		assertEquals("", ((TextView) login.findViewById(R.id.et_device)).getText().toString());
	}

	/** The server checks the old password; a refused change stays on the screen for another try. */
	@Test
	public void changePassword() throws Exception {
		accountTab("13800000002", "222222");
		Activity screen = setting(1);
		// The server refuses the wrong old password 999999. The screen is not finishing, so it
		// stays on the stack for the second try.
		changePassword(screen, "999999", "333333", "修改密码失败");
		assertFalse(screen.isFinishing());
		changePassword(screen, "222222", "333333", "修改密码成功");
		Session.await(host, "MainGroup", 5);
		assertEquals("333333", AppSigning.decrypt(AipSharedPreferences.getInstance(app).getUserPassword()));
		// the server checks the stored (new) password along with the old one typed
		changePassword(setting(1), "333333", "222222", "修改密码成功");
		Session.await(host, "MainGroup", 5);
	}

	private void changePassword(Activity screen, String old, String changed, String toast) {
		assertEquals("PasswordModifyActivity", screen.getClass().getSimpleName());
		Session.type(screen, R.id.et_original, old);
		Session.type(screen, R.id.et_new, changed);
		Session.type(screen, R.id.et_confirm, changed);
		screen.findViewById(R.id.btn_submit).performClick();
		// Waits up to 20 s for a toast with exactly this text.
		Session.awaitToast(host, toast, 20);
	}

	@Test
	public void receiptPageCount() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		Activity screen = setting(2);
		screen.findViewById(R.id.lianshu_et).performClick();
		AdapterView<?> counts = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lianNum_lv);
		// Row 2 of the count dialog is tapped, and the field and preferences are expected to show
		// 3.
		counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 2);
		assertEquals("3", ((TextView) screen.findViewById(R.id.lianshu_et)).getText().toString());
		assertEquals(3, AipSharedPreferences.getInstance(app).getPageCount());
	}

	/** Version info: the app and the reader's firmware are up to date; an older reader gets the new firmware. */
	@Test
	public void versionInfoAndFirmwareUpdate() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		Activity screen = setting(3);
		// Session.reset sets appVersionName to vAM01.0001.30, so this checks the screen against
		// that value.
		assertEquals(AipGlobalParams.appVersionName, ((TextView) screen.findViewById(R.id.appVesion_tv)).getText().toString());
		assertEquals("V01.00.A01", ((TextView) screen.findViewById(R.id.devVesion_tv)).getText().toString());
		screen.findViewById(R.id.up_appVesion_tv).performClick();
		Session.awaitToast(host, "亲，您已经是最新版本", 20);
		// Without this reset, showedToast would still find the first toast, and the next wait
		// would pass at once.
		ShadowToast.reset();
		screen.findViewById(R.id.up_devVesion_tv).performClick();
		Session.awaitToast(host, "亲，您已经是最新版本", 20);
		// V00.09.A01 is lower than the V01.00.A01 shown for the reader, so the next check offers
		// the firmware.
		AipGlobalParams.delVersionName = "V00.09.A01";
		screen.findViewById(R.id.up_devVesion_tv).performClick();
		Session.await(host, () -> ShadowDialog.getLatestDialog().findViewById(R.id.update_bt) != null, "firmware offer", 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_bt).performClick();
		Session.awaitToast(host, "升级固件成功", 60);
		// ISO-8859-1 maps each byte to one char, so the firmware's leading bytes can be compared
		// as text.
		assertTrue(new String(ReaderStandIn.firmware(), "ISO-8859-1").startsWith("M35 FIRMWARE V01.00.A01\n"));
		assertTrue("progress shown to its end", LoginJobsTest.progressShownToItsEnd());
	}

	/** An older app: version info offers the new one, downloads it and hands it to the installer. */
	@Test
	public void appUpdateFromVersionInfo() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		// Lowered after sign-in, so the sign-in itself runs with the version that reset leaves.
		AipGlobalParams.appVersionName = "vAM01.0001.29";
		Activity screen = setting(3);
		screen.findViewById(R.id.up_appVesion_tv).performClick();
		Session.await(host, () -> ShadowDialog.getLatestDialog().findViewById(R.id.update_bt) != null, "app offer", 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_bt).performClick();
		Intent installer = LoginJobsTest.awaitOtherApp();
		// The installer intent's data path is the downloaded file, opened here as a zip to find
		// its version.txt entry.
		try (ZipFile apk = new ZipFile(installer.getData().getPath())) {
			assertTrue(apk.getEntry("version.txt") != null);
		}
	}

	/** Help: the reader's version, a question and its answer, the service call, and feedback sent. */
	@Test
	public void helpDialAndFeedback() throws Exception {
		accountTab(Session.USER, Session.PASSWORD);
		Activity help = setting(4);
		// The reader's version fills in after the screen opens, so the test waits for it.
		Session.await(host, () -> "V01.00.A01".equals(((TextView) help.findViewById(R.id.device_version_tv)).getText().toString()),
				"reader version", 10);
		Session.tapRow(help, R.id.help_lv, 1);
		Activity answer = Session.await(host, "AnswerInfoActivity", 2);
		// Row 1 was tapped, so the answer must be entry 1 of the help_answer array.
		assertEquals(app.getResources().getStringArray(R.array.help_answer)[1], ((TextView) answer.findViewById(R.id.answer_tv)).getText().toString());
		answer.findViewById(R.id.answer_back_ll).performClick();
		Session.await(host, "HelpActivity", 2);
		help.findViewById(R.id.dial_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dial_bt).performClick();
		// Taking the call intent here removes it from the queue that AppHost.settle reads, so the
		// host never tries to start it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getData().toString());

		help.findViewById(R.id.idea_tv).performClick();
		Activity idea = Session.await(host, "SendIdeaActivity", 2);
		idea.findViewById(R.id.send_idea_bt).performClick();
		// Sending empty feedback gives the prompt toast right away, within 1 s.
		Session.awaitToast(host, "请提交你宝贵的意见", 1);
		Session.type(idea, R.id.send_content_tv, "打印再快一点");
		idea.findViewById(R.id.send_idea_bt).performClick();
		Session.awaitToast(host, "谢谢您的宝贵建议！", 20);
		Session.await(host, "HelpActivity", 2);
	}

	/** About (the grid's entry): the app's and the reader's versions. */
	@Test
	public void about() throws Exception {
		main = Session.signIn(host);
		main.findViewById(R.id.layout_title_app).performClick();
		host.settle();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid item's label ends with a newline, so the match includes it.
			if ("关于\n".equals(grid.getAdapter().getItem(i))) {
				Session.tapRow(main, R.id.gridview, i);
			}
		}
		Activity about = Session.await(host, "AboutUsActivity", 2);
		assertEquals(AipGlobalParams.appVersionName, ((TextView) about.findViewById(R.id.app_version_tv)).getText().toString());
		assertEquals("V01.00.A01", ((TextView) about.findViewById(R.id.firmware_version_tv)).getText().toString());
	}
}
