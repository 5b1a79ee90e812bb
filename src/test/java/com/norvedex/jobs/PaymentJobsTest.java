package com.norvedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.R;
import com.norvedex.Session;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.trade2.ReaderSocketBase;
import com.norvedex.core.model.TraceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Card payments from the trade tab's keypad and the application grid, each from the login to the
 * result screen, against the reader and server stand-ins (cards, PINs and balances of the stand-in's records.properties;
 * the login quota: sales from 10 yuan, taxi discounts).
 */
@RunWith(AppRunner.class)
public class PaymentJobsTest {
	private static final String DEBIT = "6217000000000000001", CREDIT = "6225880000000000002";
	private static final int[] KEYS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
			R.id.btn7, R.id.btn8, R.id.btn9 };
	private final AppHost host = new AppHost();

	@Before
	public void signIn() throws Exception {
		Session.signIn(host);
	}

	@After
	public void readerAndUploadsBack() {
		for (String p : new String[] { "card", "pan", "pin", "aid", "qpboc", "signature", "error" }) {
			System.clearProperty("norvedex.reader." + p);
		}
		System.clearProperty("norvedex.camera.frame");
		AipGlobalParams.isTcUploading = false;
		AipGlobalParams.isSendOrderInfo = false;
	}

	private Activity tap(int id) {
		host.top().findViewById(id).performClick();
		return host.settle();
	}

	/** Digits on a keypad screen. */
	private void keys(String digits) {
		for (char c : digits.toCharArray()) {
			tap(KEYS[c - '0']);
		}
	}

	/** Digits typed one by one into an amount field (its watcher shifts them in: "2500" is 25.00). */
	private void typeAmount(int id, String digits) {
		EditText field = (EditText) host.top().findViewById(id);
		for (char c : digits.toCharArray()) {
			field.append(String.valueOf(c));
		}
		host.settle();
	}

	/**
	 * Lets time pass until the screen is on top; meanwhile the phone's GPS reports a fix, so a
	 * trade's location step ends with it instead of its 10 s timer.
	 */
	private Activity await(String screen) {
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		long end = System.currentTimeMillis() + 60000;
		Activity top = host.settle();
		while (!top.getClass().getSimpleName().equals(screen)) {
			assertTrue("no " + screen + "; on screen: " + AppHost.describe(top), System.currentTimeMillis() < end);
			shadowOf(gps).simulateLocation(fix);
			top = host.advance(100);
		}
		return top;
	}

	private static void card(String kind, String pan, String pin) {
		System.setProperty("norvedex.reader.card", kind);
		System.setProperty("norvedex.reader.pan", pan);
		System.setProperty("norvedex.reader.pin", pin);
	}

	/** The trade tab's keypad: the amount, then "收款". */
	private void sale(String digits) {
		tap(R.id.btnClear);
		keys(digits);
		tap(R.id.btnSubmit);
	}

	private Activity grid(String title) {
		tap(R.id.layout_title_app);
		AdapterView<?> grid = (AdapterView<?>) host.top().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(grid.getAdapter().getItem(i))) {
				Session.tapRow(host.top(), R.id.gridview, i);
				return host.settle();
			}
		}
		throw new AssertionError("no grid entry " + title);
	}

	/** The receipt phone typed on the receipt screen's keypad, or skipped; then the result. */
	private String receiptThenResult(String phone) {
		await("ReceiptActivity");
		if (phone == null) {
			tap(R.id.btn_ignore);
		} else {
			keys(phone);
			tap(R.id.btn_submit);
		}
		return result();
	}

	private String result() {
		return AppHost.describe(await("TradeResultActivity"));
	}

	/** Back to the main screen from the result ("确认交易"). */
	private void confirm() {
		tap(R.id.btn_repeal_one);
		await("MainGroup");
	}

	/** Back to the main screen, then its records tab: the newest rows' trade names and amounts. */
	private String records(int rows) {
		confirm();
		ListView list = (ListView) tap(R.id.layout_title_tradeMan).findViewById(R.id.nearby_lv);
		Session.await(host, () -> list.getCount() > 1 + rows, "records", 20); // after the pull header and the day
		StringBuilder out = new StringBuilder();
		for (int i = 2; i < 2 + rows; i++) {
			TraceData row = (TraceData) list.getItemAtPosition(i);
			out.append(row.getTransType()).append(' ').append(row.getAmount()).append(i + 1 < 2 + rows ? ", " : "");
		}
		return out.toString();
	}

	private static String slip() {
		StringBuilder out = new StringBuilder();
		for (ReaderStandIn.Page p : ReaderStandIn.printedPages()) {
			out.append(p.text()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void saleWithMagneticStripeSignedOnTheReader() {
		sale("100");
		assertEquals("消费金额必须大于等于10元", ShadowToast.getTextOfLatestToast());
		card("mag", DEBIT, "123456");
		sale("100000");
		await("ReaderStateActivity");
		await("ReceiptActivity");
		keys("123");
		tap(R.id.btn_submit);
		assertEquals("输入的电话号码无效！", ShadowToast.getTextOfLatestToast());
		tap(R.id.btnClear);
		assertEquals("TradeResultActivity: \"消费\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				receiptThenResult("13800000009"));
		String slip = slip();
		assertTrue(slip, slip.contains("诺维德测试商户\n") && slip.contains("\n621700*********0001\n")
				&& slip.contains("\nRMB 1000.00\n") && slip.contains("[signature "));
		// the page count's two copies: the merchant's, then the cardholder's
		assertTrue(slip, slip.startsWith("商户存根\nlogo1\n") && slip.contains("\n持卡人存根\nlogo1\n")
				&& slip.split("诺维德测试商户\n").length == 3);
	}

	@Test
	public void saleWithIcCardSignedOnThePhoneUploadsTheTc() {
		card("ic", CREDIT, "888888");
		System.setProperty("norvedex.reader.aid", "A0000000031010,A000000333010102"); // the reader has the second
		System.setProperty("norvedex.reader.signature", "phone"); // a reader without a signature pad
		sale("100000");
		View pad = await("SignActivity").findViewById(R.id.paint_container);
		host.advance(200);
		View signature = ((ViewGroup) pad).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 40, 0));
		signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
		tap(R.id.next_btn);
		await("SignConfirmActivity");
		tap(R.id.btn_submit);
		assertEquals("TradeResultActivity: \"消费\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：622588*********0002\" \"确认交易\"",
				receiptThenResult(null));
		assertTrue(slip().contains("[signature "));
		boolean tcUploaded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConsumeTrade")) {
			tcUploaded |= item.msg.equals("TC/脚本上送成功");
		}
		assertTrue("TC upload (907)", tcUploaded);
		// tag 84 of the online data: the application selected
		assertTrue(ShadowLog.getLogsForTag("onEMVContinueTrade").stream().anyMatch(l -> l.msg.contains("8408a000000333010102")));
	}

	@Test
	public void saleWithContactlessCardOnline() {
		card("rf", CREDIT, "888888");
		System.setProperty("norvedex.reader.qpboc", "online");
		sale("50000"); // contactless up to 1000.00
		assertEquals("TradeResultActivity: \"消费\" \"00交易成功\" \"交易金额：500.00元\" \"交易卡号：622588*********0002\" \"确认交易\"",
				receiptThenResult(null));
	}

	@Test
	public void contactlessSaleApprovedOfflineIsUploadedAsOfflineFlow() {
		card("rf", DEBIT, "123456");
		System.setProperty("norvedex.reader.qpboc", "offline");
		sale("100000");
		// no PIN, signature or receipt: the reader's offline record goes up as 920 and is then deleted
		assertEquals("TradeResultActivity: \"非接交易\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				result());
		assertEquals(0, ReaderStandIn.offlineFlowCount());
		assertTrue(slip().contains("\nRMB 1000.00\n"));
	}

	@Test
	public void refusedSalesShowTheServersReason() {
		String[][] cards = { { "6217000000000000019", "654321", "51余额不足, 请查询", "0019" },
				{ DEBIT, "111111", "55密码错, 请重试", "0001" }, { "6217000000000000027", "123456", "41没收卡, 请联系收单行", "0027" } };
		for (String[] c : cards) {
			card("mag", c[0], c[1]);
			sale("100000");
			assertEquals("TradeResultActivity: \"消费\" \"" + c[2] + "\" \"交易金额：1000.00元\" \"交易卡号：621700*********" + c[3]
					+ "\" \"确认交易\"", receiptThenResult(null));
			confirm();
		}
	}

	@Test
	public void salesWithoutAnAnswer() {
		System.setProperty("norvedex.reader.error", "cancel"); // the cardholder cancels on the reader
		sale("100000");
		assertEquals("TradeResultActivity: \"错误原因:用户取消操作\" \"确认交易\"", result());
		confirm();
		System.clearProperty("norvedex.reader.error");
		card("ic", DEBIT, "123456");
		// no AID for its application in the reader: it asks for the stripe instead, and this card is only inserted
		System.setProperty("norvedex.reader.aid", "A0000000031010");
		sale("100000");
		assertEquals("TradeResultActivity: \"错误原因:用户操作超时\" \"确认交易\"", result());
		confirm();
		System.clearProperty("norvedex.reader.aid");
		sale("100000");
		await("ReceiptActivity").onBackPressed(); // the user leaves the sale before it goes online
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("MainGroup");
		host.advance(1000);
		// the server drops the connection: the IC card's EMV flow is stopped, then the sale voided (904)
		card("ic", "6217000000000000043", "123456");
		sale("100000");
		assertEquals("TradeResultActivity: \"消费\" \"冲正交易成功\" \"确认交易\"", receiptThenResult(null));
	}

	@Test
	public void balanceOnTheResultAndTheReader() {
		card("mag", "6217000000000000019", "654321");
		grid("查询余额\n");
		assertEquals("TradeResultActivity: \"查询余额\" \"00交易成功\" \"交易金额：20.00元\" \"交易卡号：621700*********0019\" \"确认交易\"",
				result());
		assertEquals("余额：               20.00      ", ReaderStandIn.displayedText().get(0));
	}

	@Test
	public void cashWithdrawalForFarmers() {
		card("mag", CREDIT, "888888");
		grid("助农取款\n");
		keys("100");
		tap(R.id.btnSubmit);
		assertEquals("消费金额必须大于等于10元", ShadowToast.getTextOfLatestToast());
		keys("000");
		tap(R.id.btnSubmit);
		assertEquals("TradeResultActivity: \"助农取款\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：622588*********0002\" \"确认交易\"",
				receiptThenResult(null));
		assertEquals("助农取款 1000.00", records(1));
	}

	@Test
	public void taxiFaresWithDiscountAboveTheLimit() throws Exception {
		card("mag", DEBIT, "123456");
		grid("出租车\n支付");
		tap(R.id.payment_bt);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		refusedBelowTheLimit(R.id.amount_et); // the screen stays, its discount too
		typeAmount(R.id.amount_et, "2500"); // 5 yuan off from 20 yuan (login quota 5000000013)
		assertEquals("TaxiPayActivity: \"返回\" \"25.00\" \"20元\" \"5元\" \"20.00\" \"支付\"", AppHost.describe(host.top()));
		tap(R.id.payment_bt);
		assertEquals("TradeResultActivity: \"TAXI消费\" \"00交易成功\" \"交易金额：20.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				result());
		confirm();
		grid("内蒙\n出租车");
		refusedBelowTheLimit(R.id.amount_et);
		typeAmount(R.id.amount_et, "3000"); // 8 yuan off from 30 yuan (1500000012)
		tap(R.id.payment_bt);
		assertEquals("TradeResultActivity: \"内蒙出租车\" \"00交易成功\" \"交易金额：22.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				result());
		Field sent = ReaderSocketBase.class.getDeclaredField("requestData"); // the 8 yuan off, as sent
		sent.setAccessible(true);
		assertEquals("000000000800", ((JsonTradeData) sent.get(AipGlobalParams.mCurrentTrade)).getAddi_amount());
		assertEquals("内蒙出租车 22.00, TAXI消费 20.00", records(2));
	}

	/** A tap below the limit while the offline entries upload: refused, the screen stays open. */
	private void refusedBelowTheLimit(int amountField) {
		AipGlobalParams.isTcUploading = true;
		typeAmount(amountField, "1000");
		tap(R.id.payment_bt);
		assertEquals("正在上传脱机流水数据，请稍后", ShadowToast.getTextOfLatestToast());
		AipGlobalParams.isTcUploading = false;
		EditText field = (EditText) host.top().findViewById(amountField);
		while (!"0.00".equals(field.getText().toString())) { // erased a digit at a time
			field.getText().delete(field.length() - 1, field.length());
		}
	}

	@Test
	public void shortcutAccountPaymentWithTypedAndScannedCode() throws Exception {
		card("mag", DEBIT, "123456");
		grid("账户\n快捷通");
		typeAmount(R.id.amount_et, "1200");
		tap(R.id.shortcut_next_bt);
		assertEquals("请输入快捷通号", ShadowToast.getTextOfLatestToast());
		((EditText) host.top().findViewById(R.id.sample_codes_et)).setText("KJ0001");
		assertEquals("KJ0001", ((android.widget.TextView) host.top().findViewById(R.id.kuaijie_number)).getText().toString());

		Session.frame("KJ0002");
		Session.scan(host, tap(R.id.scan_codes_iv));
		await("ShortCutActivity");
		assertEquals("ShortCutActivity: \"返回\" \"KJ0002\" \"12.00\" \"KJ0002\" \"12.00\" \"下一步\"", AppHost.describe(host.top()));
		tap(R.id.shortcut_next_bt);
		assertEquals("TradeResultActivity: \"消费\" \"00交易成功\" \"交易金额：12.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				receiptThenResult(null));
	}

	@Test
	public void whileUploadingTheEntriesShowAToastInsteadOfTrading() {
		AipGlobalParams.isTcUploading = true;
		sale("100000");
		assertEquals("正在上传脱机流水数据，请稍后", ShadowToast.getTextOfLatestToast());
		for (String entry : new String[] { "查询余额\n", "出租车\n支付", "账户\n快捷通" }) {
			grid(entry);
			assertEquals(entry, "查询余额\n".equals(entry) ? "正在上传脱机流水数据，请稍后" : "正在上送脱机流水，请稍等",
					ShadowToast.getTextOfLatestToast());
		}
		grid("助农取款\n");
		keys("100000");
		tap(R.id.btnSubmit);
		assertEquals("正在上传脱机流水数据，请稍后", ShadowToast.getTextOfLatestToast());
		tap(R.id.help_back_ll);
		grid("内蒙\n出租车");
		typeAmount(R.id.amount_et, "1000");
		tap(R.id.payment_bt);
		assertEquals("正在上传脱机流水数据，请稍后", ShadowToast.getTextOfLatestToast());
		tap(R.id.back_ll);

		AipGlobalParams.isTcUploading = false;
		AipGlobalParams.isSendOrderInfo = true;
		tap(R.id.layout_title_trade);
		sale("100000");
		assertEquals("正在上传订单通知，请稍后", ShadowToast.getTextOfLatestToast());
		for (String entry : new String[] { "查询余额\n", "出租车\n支付", "账户\n快捷通" }) {
			grid(entry);
			assertEquals(entry, "正在上送订单通知，请稍后", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("MainGroup", host.top().getClass().getSimpleName());
	}
}
