package com.norvedex.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.R;
import com.norvedex.Session;
import com.norvedex.core.activity.ui.PrintActivity;
import com.norvedex.core.activity.ui.RePrintActivity;
import com.norvedex.core.model.TransactionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The records tab and what its rows lead to (void, refund, result query, reprint), and the two print screens other
 * apps start, each from the login, with the trades made first through the app's own screens. The card is the
 * records jobs' own (records.properties), so the 1000 yuan sales don't use up the other jobs' cards.
 */
@RunWith(AppRunner.class)
public class RecordsJobsTest {
	private static final String CARD = "6217000000000000068", SHOWN = "621700******0068";
	/**
	 * The array is indexed by digit value, so KEYS[d - '0'] maps the characters '0' to '9' to the
	 * keypad's buttons.
	 */
	private static final int[] KEYS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
			R.id.btn7, R.id.btn8, R.id.btn9 };
	/** List positions: the pull-down header, today's section, then the trades, newest first. */
	private static final int NEWEST = 2;
	private final AppHost host = new AppHost();
	/** The device's GPS, which has a fix whenever a trade asks for one. */
	private final LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	/**
	 * The coordinates are set in signIn, and result reports this fix on every step it polls.
	 */
	private final Location fix = new Location(LocationManager.GPS_PROVIDER);

	@Before
	public void signIn() throws Exception {
		Session.signIn(host);
		// Every sale in these tests reads this card until otherCards clears the property, so it
		// does not leak into other jobs.
		System.setProperty("norvedex.reader.pan", CARD);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
	}

	@After
	public void otherCards() {
		System.clearProperty("norvedex.reader.pan");
	}

	/** A sale of the digits (in fen) from the trade tab's keypad, the card read, back on the main screen. */
	private void sale(String digits) {
		// The digits go onto the keypad as they are, with no clear first, so the amount field must
		// be empty. As the assertions show, "123456" becomes 1234.56.
		for (char d : digits.toCharArray()) {
			host.top().findViewById(KEYS[d - '0']).performClick();
		}
		host.top().findViewById(R.id.btnSubmit).performClick();
		// toMain asserts success, so a refused sale fails the test right here.
		toMain(result());
	}

	/** The trade's screens up to its result (the receipt's phone skipped); what the result screen shows. */
	private String result() {
		Activity screen = host.settle();
		// Polls at most 600 steps of 100 ms. On each step it reports the GPS fix and skips the
		// receipt phone if that screen is up. If the result screen never appears, it returns
		// whatever is on top, so the caller's assertion shows that screen.
		for (int i = 0; i < 600 && !screen.getClass().getSimpleName().equals("TradeResultActivity"); i++) {
			shadowOf(gps).simulateLocation(fix);
			if (screen.getClass().getSimpleName().equals("ReceiptActivity")) {
				screen.findViewById(R.id.btn_ignore).performClick();
			}
			screen = host.advance(100);
		}
		return AppHost.describe(screen);
	}

	private void toMain(String result) {
		// The result text doubles as the failure message.
		assertTrue(result, result.contains("\"00交易成功\""));
		host.top().findViewById(R.id.btn_repeal_one).performClick();
		Session.await(host, "MainGroup", 5);
	}

	/** The records tab once its first page is shown. */
	private ListView records() {
		host.top().findViewById(R.id.layout_title_tradeMan).performClick();
		ListView list = (ListView) host.settle().findViewById(R.id.nearby_lv);
		// Waits until the list holds more rows than NEWEST, meaning at least one trade beyond the
		// header and the day's section. It gives up after 100 steps and returns the list as it is.
		for (int i = 0; i < 100 && list.getCount() <= NEWEST; i++) {
			host.advance(100);
		}
		return list;
	}

	/** Today's totals: all, sales, refunds, voids (count and amount each). */
	private double[] totals() {
		// The ids come in count/amount pairs. Indexes 0 and 1 are all trades, 2 and 3 sales, 4 and
		// 5 refunds, 6 and 7 voids. The tests compare by index: for example, a void adds 1 to t[0]
		// and to t[6].
		int[] ids = { R.id.today_deal_count, R.id.today_deal_amount, R.id.todayconsumecount, R.id.todayconsumeamount,
				R.id.todayrevokecount, R.id.todayrevokeamount, R.id.todayvoidcount, R.id.todayvoidamount };
		double[] values = new double[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// The text must parse as a number; otherwise parseDouble throws and the test errors.
			values[i] = Double.parseDouble(((TextView) host.top().findViewById(ids[i])).getText().toString());
		}
		return values;
	}

	/** The visible texts of the row at the position, as the list shows it. */
	private static String row(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		// A fresh view (convertView null) is built from the adapter, so the row shows the
		// adapter's current state, such as actions opened by an earlier tap.
		texts(list.getAdapter().getView(position, null, list), out);
		return out.toString().trim();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		}
		// Recursion descends only into visible groups, so hidden parts of a row add no text.
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Taps the row at the position, then the action with the id in its opened actions. */
	private Activity action(ListView list, int position, int actionId) {
		// The row's own view is passed, and its position serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.settle();
		// The row is rebuilt after the tap, because only the new view has the opened actions, and
		// the click goes to that view.
		list.getAdapter().getView(position, null, list).findViewById(actionId).performClick();
		return host.settle();
	}

	/** The manager's password typed and confirmed; the membership server's answer awaited. */
	private void manager(String password) {
		Activity admin = Session.await(host, "AdminConfirmPassword", 5);
		// The toast record is cleared so that the loop below can notice a new toast, such as
		// "密码错误".
		ShadowToast.reset();
		Session.type(admin, R.id.et_adminpassword, password);
		admin.findViewById(R.id.btn_confirm).performClick();
		// Stops once the admin screen is no longer on top, once any toast appears, or after 100
		// steps of 100 ms.
		for (int i = 0; i < 100 && host.top() == admin && ShadowToast.shownToastCount() == 0; i++) {
			host.advance(100);
		}
	}

	private static String time(String row) {
		// The greedy leading .* picks the last hh:mm:ss in the row. If there is none, the whole
		// row comes back unchanged.
		return row.replaceAll(".* (\\d\\d:\\d\\d:\\d\\d).*", "$1");
	}

	@Test
	public void recordsTabInPages() {
		records();
		double[] t = totals();
		host.top().findViewById(R.id.layout_title_trade).performClick();
		host.settle();
		for (String amount : new String[] { "100001", "100002", "100003", "100004", "100005", "100006" }) {
			sale(amount);
		}
		ListView list = records();
		// Six sales from 1000.01 to 1000.06 add 6 to the counts and 6000.21 to the amounts;
		// refunds and voids stay as they were.
		assertArrayEquals(new double[] { t[0] + 6, t[1] + 6000.21, t[2] + 6, t[3] + 6000.21, t[4], t[5], t[6], t[7] }, totals(), 0.001);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(list, 1));
		// The header and the date section plus five trades: the first page holds the five newest,
		// and 1000.01 shows up at position 7 only after the pull.
		assertEquals(2 + 5, list.getCount());
		String newest = row(list, NEWEST);
		assertEquals("消费 ￥1000.06 账号:" + SHOWN + " " + time(newest), newest);
		assertEquals("消费 ￥1000.02", row(list, 6).substring(0, 11));
		// pulled down from the top: the next page
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		// During the refresh the header reads "正在刷新…", and after 2500 ms it returns to "下拉刷新".
		assertEquals("正在刷新…", row(list, 0));
		host.advance(2500);
		assertEquals("下拉刷新", row(list, 0));
		assertEquals("消费 ￥1000.01", row(list, 7).substring(0, 11));
		// a tap opens the row's actions: today's sale can be voided, refunded or reprinted
		list.performItemClick(null, NEWEST, NEWEST);
		host.settle();
		assertTrue(row(list, NEWEST), row(list, NEWEST).endsWith(" 撤销 退货 重打印"));
		assertTrue(row(list, NEWEST).startsWith(newest));
	}

	@Test
	public void voidOfTodaysSale() throws Exception {
		sale("123456");
		records();
		double[] t = totals();
		action((ListView) host.top().findViewById(R.id.nearby_lv), NEWEST, R.id.layout_trade_void);
		// A wrong password first: the screen must refuse it with a toast before the right one is
		// tried.
		manager("111111");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The page count is taken before the void, so printed(from) holds only the void's slip.
		int from = ReaderStandIn.printedPages().size();
		Session.lateInTheMinute();
		manager("888888");
		String result = result();
		assertEquals("TradeResultActivity: \"消费撤销\" \"00交易成功\" \"交易金额：1234.56元\" \"交易卡号：621700*********0068\" \"确认交易\"", result);
		String slip = slip(printed(from)); // the host's time, its seconds as sent (32 or more)
		// (?s) lets .* cross line breaks. The slip must hold a line ending in a date and a time
		// whose seconds are 32 to 59.
		assertTrue(slip, slip.matches("(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:(3[2-9]|[4-5]\\d)\n.*"));
		toMain(result);
		ListView list = records();
		assertTrue(row(list, NEWEST), row(list, NEWEST).startsWith("消费撤销 ￥1234.56"));
		assertTrue(row(list, NEWEST + 1), row(list, NEWEST + 1).startsWith("消费 ￥1234.56 账号:" + SHOWN) && row(list, NEWEST + 1).endsWith("已撤销"));
		// The void counts as one more trade, takes 1234.56 off the day's amount, and adds 1 and
		// 1234.56 to the void pair.
		assertArrayEquals(new double[] { t[0] + 1, t[1] - 1234.56, t[2], t[3], t[4], t[5], t[6] + 1, t[7] + 1234.56 }, totals(), 0.001);
	}

	@Test
	public void refundCheckedAgainstTheSale() {
		sale("123456");
		records();
		double[] t = totals();
		// The refund action opens the amount screen, prefilled with the sale's 1234.56.
		Activity amount = action((ListView) host.top().findViewById(R.id.nearby_lv), NEWEST, R.id.layout_trade_revoke);
		assertEquals("RevokeAmountActivity: \"1234.56\" \"确认\"", AppHost.describe(amount));
		// 1234.57 is one fen above the sale, so it must be refused; 234.56 is then accepted.
		Session.type(amount, R.id.et_revoke_amount, "1234.57");
		amount.findViewById(R.id.btn_confirm_revoke_amount).performClick();
		assertEquals("退货金额不能大于消费金额,请重新输入", ShadowToast.getTextOfLatestToast());
		Session.type(amount, R.id.et_revoke_amount, "234.56");
		amount.findViewById(R.id.btn_confirm_revoke_amount).performClick();
		manager("888888");
		String result = result();
		assertEquals("TradeResultActivity: \"退货\" \"00交易成功\" \"交易金额：234.56元\" \"交易卡号：621700*********0068\" \"确认交易\"", result);
		toMain(result);
		ListView list = records();
		assertTrue(row(list, NEWEST), row(list, NEWEST).startsWith("退货 ￥234.56"));
		// The refund adds one trade, takes 234.56 off the day's amount, and adds 1 and 234.56 to
		// the refund pair.
		assertArrayEquals(new double[] { t[0] + 1, t[1] - 234.56, t[2], t[3], t[4] + 1, t[5] + 234.56, t[6], t[7] }, totals(), 0.001);
	}

	/** A phone top-up: not a sale (today's totals stay, no void or refund offered), and its result query. */
	@Test
	public void queryOfAPhoneTopUp() {
		records();
		double[] t = totals();
		host.top().findViewById(R.id.layout_title_app).performClick();
		AdapterView<?> grid = (AdapterView<?>) host.settle().findViewById(R.id.gridview);
		// The loop does not stop at a match, so every entry with this title is clicked.
		for (int i = 0; i < grid.getCount(); i++) {
			if ("话费充值\n".equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
			}
		}
		Activity form = host.settle();
		Session.type(form, R.id.ph_number_et, "13800000000");
		form.findViewById(R.id.recharge_ten_bt).performClick();
		host.settle();
		form.findViewById(R.id.recharge_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toMain(result());
		ListView list = records();
		assertTrue(row(list, NEWEST), row(list, NEWEST).startsWith("手机充值 ￥100.00 账号:" + SHOWN + " 手机号:13800000000"));
		// The top-up leaves every one of today's totals unchanged.
		assertArrayEquals(t, totals(), 0.001);
		action(list, NEWEST, R.id.layout_trade_search);
		// The opened actions offer query and reprint only, with no void.
		assertTrue(row(list, NEWEST), row(list, NEWEST).endsWith(" 查询 重打印") && !row(list, NEWEST).contains("撤销"));
		assertEquals("TradeResultActivity: \"充值手机号：13800000000  \n充值金额：100.00元\n交易处理状态：交易成功\" \"手机充值查询\" \"确认交易\"", result());
	}

	private List<ReaderStandIn.Page> printed(int from) {
		List<ReaderStandIn.Page> pages = ReaderStandIn.printedPages();
		// The sublist is a view of the list from the index taken before the trade.
		return pages.subList(from, pages.size());
	}

	private static String slip(List<ReaderStandIn.Page> pages) {
		StringBuilder out = new StringBuilder();
		for (ReaderStandIn.Page page : pages) {
			out.append(page.text()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void reprintFromARecord() {
		sale("123456");
		int from = ReaderStandIn.printedPages().size();
		action(records(), NEWEST, R.id.layout_trade_reprint);
		assertEquals("TradeResultActivity: \"打印签购单成功\" \"确认交易\"", result());
		String slip = slip(printed(from));
		assertTrue(slip, slip.contains(SHOWN + "\n") && slip.contains("RMB 1234.56\n重打印凭证(DUPLICATED)\n"));
	}

	@Test
	public void reprintOfTheLastTrade() {
		sale("123456");
		int from = ReaderStandIn.printedPages().size();
		// The intent names the class inside the package, as another app would. The next line
		// checks that it is exported so such a call can resolve.
		Intent call = new Intent().setClassName("com.norvedex", RePrintActivity.class.getName());
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0).activityInfo.exported);
		Activity reprint = host.start(call);
		assertEquals("RePrintActivity: \"正在打印中.....\" \"完成\"", AppHost.describe(reprint));
		// After 3000 ms the printing has finished and the status text has changed.
		host.advance(3000);
		assertEquals("RePrintActivity: \"打印签购单成功\" \"完成\"", AppHost.describe(reprint));
		String slip = slip(printed(from));
		assertTrue(slip, slip.contains(SHOWN + "\n") && slip.contains("RMB 1234.56\n重打印凭证(DUPLICATED)\n"));
	}

	/** What the print screen, started by another app with the extras, hands back: code and codeInfo. */
	private String print(TransactionData data) {
		// A one-element array lets the anonymous callback store the activity. It keeps the first
		// activity created, which is the print screen.
		final Activity[] print = new Activity[1];
		Application.ActivityLifecycleCallbacks started = new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				print[0] = print[0] == null ? activity : print[0];
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		};
		// The callbacks are registered only around the start, so activities created later are not
		// captured.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(started);
		host.start(new Intent().setClassName("com.norvedex", PrintActivity.class.getName()).putExtra("printData", data)
				.putExtra("pageCount", 1));
		host.advance(1000);
		RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(started);
		Intent answer = shadowOf(print[0]).getResultIntent();
		// Result code, then the "code" extra (-1 if absent) and "codeInfo".
		return shadowOf(print[0]).getResultCode() + " " + answer.getIntExtra("code", -1) + " " + answer.getStringExtra("codeInfo");
	}

	@Test
	public void printForAnotherApp() {
		// Null print data still returns RESULT_OK, but with code 1 and "错误的参数".
		assertEquals(Activity.RESULT_OK + " 1 错误的参数", print(null));
		HashMap<String, Object> lines = new HashMap<String, Object>();
		// Each line is a JSON string with position, size, key and value; the slip prints each key
		// followed by its value.
		lines.put("line0", "{\"position\":1,\"size\":1,\"key\":\"签购单\",\"value\":\"\"}");
		lines.put("line1", "{\"position\":0,\"size\":0,\"key\":\"金额:\",\"value\":\"12.00\"}");
		TransactionData data = new TransactionData();
		data.setTransactionData(lines);
		int from = ReaderStandIn.printedPages().size();
		assertEquals(Activity.RESULT_OK + " 0 打印成功", print(data));
		assertEquals("签购单\n金额:12.00\n", slip(printed(from)));
	}
}
