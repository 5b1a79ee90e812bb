package com.norvedex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.R;
import com.norvedex.ServerStandIn;
import com.norvedex.Session;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.StringUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/**
 * Order payments (hospital, XinJiang ErMu, the scanned QR order, order check and pay, the unsent
 * orders), the contactless offline records and the background upload, each from the main
 * screen's grid after login and sign-in.
 */
@RunWith(AppRunner.class)
public class OrderJobsTest {
	private final AppHost host = new AppHost();
	private final OrderDao orders = new OrderDao(RuntimeEnvironment.getApplication());

	@After
	public void clear() {
		System.clearProperty("norvedex.camera.frame");
		System.clearProperty("norvedex.reader.card");
		System.setProperty("norvedex.standin.host", ServerStandIn.HOST);
	}

	/** The grid entry with this title, tapped; returns the screen on top then. */
	private Activity open(Activity main, String title) {
		main.findViewById(R.id.layout_title_app).performClick();
		host.settle();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(grid.getAdapter().getItem(i))) {
				Session.tapRow(main, R.id.gridview, i);
				return host.settle();
			}
		}
		throw new AssertionError("no grid entry " + title);
	}

	/** Digits keyed one by one into an amount field (its watcher shifts them in as cents). */
	private static void key(Activity screen, int id, String digits) {
		EditText field = (EditText) screen.findViewById(id);
		for (char c : digits.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	/** Lets the trade run to the named screen, skipping the receipt's phone number on the way. */
	private Activity until(String screen) {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			Activity a = host.advance(100);
			if (a.getClass().getSimpleName().equals(screen)) {
				return a;
			}
			if (a.getClass().getSimpleName().equals("ReceiptActivity")) {
				a.findViewById(R.id.btn_ignore).performClick();
			}
		}
		throw new AssertionError("no " + screen + "; on screen: " + AppHost.describe(host.top()));
	}

	/** How many result screens have shown. */
	private static long resultScreens() {
		return ShadowLog.getLogsForTag("TradeResultActivity").stream().filter(l -> l.msg.startsWith("TradeType:")).count();
	}

	/** The result confirmed, back on the main screen. */
	private Activity done(Activity result) {
		result.findViewById(R.id.btn_repeal_one).performClick();
		return Session.await(host, "MainGroup", 10);
	}

	/** The trades the server holds, as the trace tab shows them. */
	private String traces(Activity main) {
		main.findViewById(R.id.layout_title_tradeMan).performClick();
		return AppHost.describe(host.advance(3000));
	}

	/** What the reader printed, a line a page. */
	private static String slip() {
		StringBuilder out = new StringBuilder();
		for (ReaderStandIn.Page p : ReaderStandIn.printedPages()) {
			out.append(p.text()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void hospitalOrder() throws Exception {
		Activity form = open(Session.signIn(host), "医院订单\n");
		form.findViewById(R.id.hospital_next_bt).performClick();
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		Session.type(form, R.id.custom_name_et, "王五");
		Session.type(form, R.id.hospital_name_et, "合肥第一医院");
		Session.type(form, R.id.sales_man_name_et, "赵六");
		form.findViewById(R.id.ll_lowwarn).performClick();
		PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) spinner.getContentView().findViewById(R.id.pop_list);
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.invoice_et).getVisibility());
		form.findViewById(R.id.ll_lowwarn).performClick();
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		assertEquals(View.VISIBLE, form.findViewById(R.id.sample_ll).getVisibility());
		Session.frame("S20240001");
		form.findViewById(R.id.scan_codes_et).performClick();
		assertEquals("AnHuiHospitalActivity", Session.scan(host, host.settle()).getClass().getSimpleName());
		assertEquals("S20240001", ((EditText) form.findViewById(R.id.sample_codes_et)).getText().toString());
		key(form, R.id.amount_et, "1234");
		form.findViewById(R.id.hospital_next_bt).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("医院名称:合肥第一医院\r\n客户姓名:王五\r\n条形码:S20240001\r\n业务代码:赵六",
				shadowOf(confirm).getMessage().toString());
		Session.lateInTheMinute();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity result = until("TradeResultActivity");
		assertEquals("TradeResultActivity: \"订单消费通知\" \"00交易成功\" \"交易金额：12.34元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				AppHost.describe(result));
		TradeResult paid = (TradeResult) result.getIntent().getParcelableExtra("TradeResult");
		String time = paid.getTradetime();
		assertTrue(slip(), slip().contains(time.replaceAll("(..)(..)(..)", " $1:$2:$3\n")));
		assertTrue("the sale's voucher number: " + slip(), slip().contains("       " + StringUtil2.padLeft(Integer.parseInt(paid.getTrace()), 6) + "\n"));
		assertNull("the notice went through: nothing kept", orders.getData());
		assertTrue(traces(done(result)).contains("\"订单消费\" \"￥12.34\" \"账号:621700******0001\""));
	}

	@Test
	public void xinJiangErMuOrder() throws Exception {
		Activity form = open(Session.signIn(host), "新疆二母\n");
		Session.type(form, R.id.custom_name_et, "阿依古丽·买买提"); // the order's sign covers the "·"
		form.findViewById(R.id.shuaka_bt).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		Session.type(form, R.id.phone_num_et, "13912345678");
		key(form, R.id.amount_et, "5600");
		form.findViewById(R.id.shuaka_bt).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("● 客户姓名:阿依古丽·买买提\r\n● 手机号:13912345678\r\n● 金额:56.00",
				((TextView) confirm.findViewById(R.id.content_tv)).getText().toString());
		confirm.findViewById(R.id.affirm_bt).performClick();
		Activity result = until("TradeResultActivity");
		assertEquals("TradeResultActivity: \"订单消费通知\" \"00交易成功\" \"交易金额：56.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				AppHost.describe(result));
		assertTrue("the notice went through: the order number printed\n" + slip(), slip().contains("订单号"));
		assertTrue(traces(done(result)).contains("\"订单消费\" \"￥56.00\" \"账号:621700******0001\""));
	}

	/** 田田圈: the order code scanned from the camera, the order looked up (937, then 928), paid with a card (927 and its notice). */
	@Test
	public void qrOrder() throws Exception {
		Activity main = Session.signIn(host);
		Session.frame("Q1001");
		Session.scan(host, open(main, "田田圈\n"));
		pay(until("OrderCheckResultActivity"));
	}

	private void pay(Activity order) {
		assertEquals("OrderCheckResultActivity: \"返回\" \"Q1001\" \"120.00\" \"支付\"", AppHost.describe(order));
		order.findViewById(R.id.pay_bt).performClick();
		assertEquals("TradeResultActivity: \"订单消费通知\" \"00交易成功\" \"交易金额：120.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				AppHost.describe(until("TradeResultActivity")));
	}

	/** The order typed in: none, an order the platform doesn't know (its answer as a toast), then the known one paid. */
	@Test
	public void orderCheckAndPay() throws Exception {
		Activity check = open(Session.signIn(host), "有订单支付\n");
		check.findViewById(R.id.order_check_bt).performClick();
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		Session.type(check, R.id.order_num_et, "A9999");
		check.findViewById(R.id.order_check_bt).performClick();
		assertEquals(check, until("OrderCheckActivity"));
		assertEquals("3001未知错误码", ShadowToast.getTextOfLatestToast());
		Session.type(check, R.id.order_num_et, "A1001");
		check.findViewById(R.id.order_check_bt).performClick();
		pay(until("OrderCheckResultActivity"));
	}

	/**
	 * A XinJiang order whose notice fails: the sale goes through, then the reader's MAC for the
	 * notice comes back corrupt (the reader is held while the screens run, so the fault hits that
	 * command alone), and the order is kept in the order database.
	 */
	private Activity keptOrder(Activity main) throws InterruptedException {
		long shown = resultScreens();
		Activity form = open(main, "新疆二母\n");
		Session.type(form, R.id.custom_name_et, "阿依古丽");
		Session.type(form, R.id.phone_num_et, "13912345678");
		key(form, R.id.amount_et, "4200");
		form.findViewById(R.id.shuaka_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.affirm_bt).performClick();
		while (System.getProperty("norvedex.reader.error") == null) {
			synchronized (ReaderStandIn.class) {
				Activity a = host.advance(100);
				if (a.getClass().getSimpleName().equals("ReceiptActivity")) {
					a.findViewById(R.id.btn_ignore).performClick();
				}
				if (orders.getData() != null) {
					System.setProperty("norvedex.reader.error", "badmac");
				}
			}
		}
		Thread.sleep(500);
		System.clearProperty("norvedex.reader.error");
		Activity result = until("TradeResultActivity");
		host.advance(3000);
		assertEquals("one result screen", shown + 1, resultScreens());
		assertEquals("TradeResultActivity: \"错误原因:交易已成功,发往订单保存数据失败,未知错误\" \"确认交易\"", AppHost.describe(result));
		assertEquals("42.00", orders.getData().getAmount());
		String notice = orders.getData().getJsonString();
		assertTrue(notice, notice.matches(".*\"trans_datetime\":\"\\d{14}\".*"));
		return done(result);
	}

	/** Paid with an IC card: the notice's failure shown, the slip printed with the kept order's time. */
	@Test
	public void unsentOrderResent() throws Exception {
		Activity main = Session.signIn(host);
		System.setProperty("norvedex.reader.card", "ic");
		Session.lateInTheMinute();
		Activity list = open(keptOrder(main), "上送订单\n");
		assertTrue(slip(), slip().contains("\n" + orders.getData().getTrade_time() + "\n"));
		assertTrue(AppHost.describe(list), AppHost.describe(list).startsWith(
				"NoSendOrderInfoListActivity: \"返回\" \"金额:42.00\" \"卡号:6217000000000000001  参考号:"));
		Session.tapRow(list, R.id.send_order_lv, 0);
		assertEquals("TradeResultActivity: \"订单通知\" \"订单通知成功\" \"确认交易\"", AppHost.describe(until("TradeResultActivity")));
		assertNull(orders.getData());
	}

	/** A sale of 1000.00 keyed on the main screen; returns its result screen. */
	private Activity sale(Activity main) {
		for (int k : new int[] { R.id.btn1, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btn0, R.id.btnSubmit }) {
			main.findViewById(k).performClick();
		}
		return until("TradeResultActivity");
	}

	/** A contactless sale the card approves offline while the server is out of reach: its record stays on the reader. */
	private Activity offlineSale(Activity main) {
		System.setProperty("norvedex.reader.card", "rf");
		System.setProperty("norvedex.standin.host", "127.0.0.254");
		Activity result = sale(main);
		assertEquals("TradeResultActivity: \"非接交易\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				AppHost.describe(result));
		System.setProperty("norvedex.standin.host", ServerStandIn.HOST);
		System.clearProperty("norvedex.reader.card");
		assertEquals(1, ReaderStandIn.offlineFlowCount());
		return done(result);
	}

	/** A pull on the list, from its top down past the threshold. */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void contactlessOfflineRecords() throws Exception {
		Activity main = offlineSale(Session.signIn(host));
		Activity list = open(main, "非接支付\n");
		String shown = AppHost.describe(host.advance(1000));
		assertTrue(shown, shown.matches("FeiJieListActivity: \"返回\" \"上送\" \"1\" \"1000.0\" \"下拉刷新\" \"6217000000000000001\" \"1000.0\" \"\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d\" .*"));
		pullDown(list.findViewById(R.id.feijie_liushui));
		String again = AppHost.describe(host.advance(1000));
		assertTrue(again, again.contains("\"上拉加载更多\n") && again.contains("\"6217000000000000001\" \"1000.0\""));
		list.findViewById(R.id.shangsong_bt).performClick();
		String uploaded = AppHost.describe(host.advance(3000));
		assertTrue(uploaded, uploaded.startsWith("FeiJieListActivity: \"返回\" \"上送\" \"0\" \"0\"") && !uploaded.contains("6217"));
		assertEquals(0, ReaderStandIn.offlineFlowCount());
		list.findViewById(R.id.feejie_back_ll).performClick();
		assertTrue(traces(host.settle()).contains("\"脱机消费\" \"￥1000.00\" \"账号:621700******0001\""));
		// the list let go of what it held, not the reader that the next sale uses
		assertEquals("TradeResultActivity: \"消费\" \"00交易成功\" \"交易金额：1000.00元\" \"交易卡号：621700*********0001\" \"确认交易\"",
				AppHost.describe(sale(main)));
	}

	/** The upload service's timer task, one tick at a time: the kept order first, then the reader's offline record. */
	@Test
	public void backgroundUpload() throws Exception {
		Activity main = keptOrder(offlineSale(Session.signIn(host)));
		// a reader fault ends the order's upload, so the next tick sends it
		System.setProperty("norvedex.reader.error", "badmac");
		AipGlobalParams.tcUploadService.uploadTask.run();
		for (int i = 0; i < 50 && AipGlobalParams.isSendOrderInfo; i++) {
			host.advance(100);
		}
		System.clearProperty("norvedex.reader.error");
		assertFalse(AipGlobalParams.isSendOrderInfo || AipGlobalParams.isTradeProcess);
		AipGlobalParams.tcUploadService.uploadTask.run();
		open(main, "签到\n");
		assertEquals("正在上送订单通知，请稍后", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 100 && orders.getData() != null; i++) {
			host.advance(100);
		}
		assertNull(orders.getData());
		assertEquals("one upload at a time", 1, ReaderStandIn.offlineFlowCount());
		AipGlobalParams.tcUploadService.uploadTask.run();
		open(main, "查询余额\n");
		assertEquals("正在上传脱机流水数据，请稍后", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 100 && ReaderStandIn.offlineFlowCount() > 0; i++) {
			host.advance(100);
		}
		assertEquals(0, ReaderStandIn.offlineFlowCount());
		String traces = traces(main);
		assertTrue(traces, traces.contains("\"脱机消费\" \"￥1000.00\" \"账号:621700******0001\""));
	}
}
