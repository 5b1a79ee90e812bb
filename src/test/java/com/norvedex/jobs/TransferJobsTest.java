/*
 * Drives each transfer, repayment and top-up job through the app's screens as a user would: sign
 * in, pick the grid entry, read cards, type fields, confirm, then follow the trade to its result
 * screen and back to the main screen. Card reads and reader failures are steered through JVM
 * system properties under norvedex.reader. Each property is set just before the tap that starts a
 * read and cleared after each test. All helpers share the one AppHost, whose settle, advance and
 * top calls return the Activity the next step works on. Result and query screens are checked
 * through their described texts.
 */
package com.norvedex.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedex.AppHost;
import com.norvedex.AppRunner;
import com.norvedex.R;
import com.norvedex.Session;
import com.norvedex.core.activity.ui.KaTransferActivity;
import com.norvedex.core.activity.ui.KakaTransferActivity;
import com.norvedex.core.model.AipGlobalParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The transfer, credit card repayment and phone top-up jobs, from the login to their result
 * screens, against the reader and server stand-ins (cards, holders and balances of the stand-in's records.properties).
 */
@RunWith(AppRunner.class)
public class TransferJobsTest {
	/**
	 * Nineteen-digit card numbers, used as payer (DEBIT) and payee (CREDIT). Forms show them in
	 * groups of four, as 6217 0000 0000 0000 001. Results keep the first six and last four digits
	 * with nine stars between.
	 */
	static final String DEBIT = "6217000000000000001", CREDIT = "6225880000000000002";
	/**
	 * One host per test instance; every helper below reads screens through it, so all of them see
	 * the same activity stack.
	 */
	final AppHost host = new AppHost();

	/**
	 * System properties live for the whole JVM, so a reader setting left by a finished or failed
	 * test would change the next test's card reads.
	 */
	@After
	public void clearReader() {
		System.clearProperty("norvedex.reader.pan");
		System.clearProperty("norvedex.reader.card");
		System.clearProperty("norvedex.reader.error");
		System.clearProperty("norvedex.reader.pin");
	}

	/**
	 * Builds a fresh row view from the adapter and clicks it with the position passed as both
	 * position and id, as item click listeners receive from a real tap.
	 */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The "应用" tab of the main screen, then the grid entry with this title. */
	Activity open(Activity main, String title) {
		// Switches to the application tab first; settle then gives the screen holding the grid.
		main.findViewById(R.id.layout_title_app).performClick();
		AdapterView<?> grid = (AdapterView<?>) host.settle().findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Items are compared with equals, so a title must be given exactly, line break
			// included, as with the entries whose title ends in a newline.
			if (title.equals(grid.getAdapter().getItem(i))) {
				tap(grid, i);
				return host.settle();
			}
		}
		// Reached only when no item matches; the message names the missing title.
		throw new AssertionError("no grid entry " + title);
	}

	/** The card presented on the reader for the reading this tap starts; back on the screen. */
	Activity read(Activity screen, int id, String pan) {
		// Set before the click because the reading that click starts takes its card number from
		// this property.
		System.setProperty("norvedex.reader.pan", pan);
		screen.findViewById(id).performClick();
		// Waits up to 30 s for a screen of the same class to be on top again, by which time the
		// read has filled the form.
		return Session.await(host, screen.getClass().getSimpleName(), 30);
	}

	/** Types digit by digit, as on the keyboard (amount fields shift each digit in). */
	static void keys(Activity a, int id, String digits) {
		// Each digit is appended on its own so the field's own text handling runs per key. On
		// amount fields the digits enter as cents, so 1234 shows as 12.34 and 500 as 5.00.
		EditText edit = (EditText) a.findViewById(id);
		for (char c : digits.toCharArray()) {
			edit.append(String.valueOf(c));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps this and checks the toast it brings. */
	void mistake(Activity screen, int id, String toast) {
		screen.findViewById(id).performClick();
		// Lets the click's handler run and post its toast before the latest toast is read;
		// otherwise a toast from an earlier step could be compared.
		host.settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Follows the trade to its result screen (no e-receipt phone), returns what it shows, and confirms it. */
	String result() {
		// Wall-clock limit of 90 s, while each pass moves the app forward 100 ms; a trade waiting
		// on the network or the reader needs both to go on.
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			Activity a = host.advance(100);
			// The e-receipt screen may come first; ignoring it leaves no phone number and lets the
			// trade go on to its result.
			if (a.getClass().getSimpleName().equals("ReceiptActivity")) {
				a.findViewById(R.id.btn_ignore).performClick();
			} else if (a.getClass().getSimpleName().equals("TradeResultActivity")) {
				// Another 300 ms lets the result screen fill in before it is described. Its
				// class-name prefix is removed so callers compare only the shown texts.
				String shown = AppHost.describe(host.advance(300)).replace("TradeResultActivity: ", "");
				// Confirming returns to the main screen, which the next job in the same test
				// starts from through host.top().
				host.top().findViewById(R.id.btn_repeal_one).performClick();
				Session.await(host, "MainGroup", 10);
				return shown;
			}
		}
		// The failure names the screen still on top, to show where the trade stopped.
		throw new AssertionError("no result; on screen " + AppHost.describe(host.top()));
	}

	@Test
	public void cmbTransfer() throws Exception {
		Activity form = open(Session.signIn(host), "招行\n理财转账");
		// Submitting the empty form gives the amount toast before any card is read.
		mistake(form, R.id.btn_submit, "请输入转账金额");
		// The payee card is read before the payer card. The amount 1234 is typed as cents, so the
		// confirmation shows 12.34.
		read(form, R.id.et_in_account_num, CREDIT);
		read(form, R.id.et_out_account_num, DEBIT);
		Session.type(form, R.id.et_in_account_name, "李四");
		keys(form, R.id.et_trs_amount, "1234");
		form.findViewById(R.id.btn_submit).performClick();
		Activity confirm = Session.await(host, "MoneyTransferActivity", 5);
		// The confirmation shows both card numbers unmasked, grouped by four.
		assertEquals("MoneyTransferActivity: \"返回\" \"李四\" \"6225 8800 0000 0000 002\" \"6217 0000 0000 0000 001\" \"12.34\" \"确认转账\"",
				AppHost.describe(confirm));
		confirm.findViewById(R.id.surper_transfer_out_bt).performClick();
		// The payer number 6217000000000000001 becomes 621700*********0001: six digits, nine
		// stars, four digits, the same nineteen places.
		assertEquals("\"招行理财转账\" \"交易成功\" \"交易金额：12.34元\" \"转出卡号：621700*********0001\" \"收款卡号：622588*********0002\" \"确认交易\"",
				result());
	}

	@Test
	public void rcbTransfer() throws Exception {
		Activity form = open(Session.signIn(host), "农商行\n理财转账");
		// Tapping the payer field before any payee card is read gives a toast instead of a read,
		// so the payee must be read first.
		mistake(form, R.id.et_out_account_num, "请先刷转入卡");
		read(form, R.id.et_in_account_num, CREDIT);
		read(form, R.id.et_out_account_num, DEBIT);
		Session.type(form, R.id.et_in_account_name, "李四");
		keys(form, R.id.et_trs_amount, "500");
		// Submit here goes straight into the trade, with no confirmation screen before result().
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("\"内蒙古理财转账\" \"交易成功\" \"交易金额：5.00元\" \"转出卡号：621700*********0001\" \"收款卡号：622588*********0002\" \"确认交易\"",
				result());
	}

	/**
	 * A card read cancelled on the reader; the payee's card read as an IC card (any card is taken
	 * for it, the payer's card is swiped); a payer card without the money.
	 */
	@Test
	public void cardReadsAndRefusal() throws Exception {
		Activity form = open(Session.signIn(host), "招行\n理财转账");
		// The error property makes the reader report the read as cancelled; the field stays empty
		// and the toast asks for a new swipe.
		System.setProperty("norvedex.reader.error", "cancel");
		read(form, R.id.et_in_account_num, CREDIT);
		assertEquals("用户取消操作\n请重新刷卡", ShadowToast.getTextOfLatestToast());
		// Cleared before the retry, else the second read would fail the same way; the card
		// property then makes the payee's read an IC-card read.
		System.clearProperty("norvedex.reader.error");
		System.setProperty("norvedex.reader.card", "ic");
		read(form, R.id.et_in_account_num, CREDIT);
		System.clearProperty("norvedex.reader.card");
		// This payer card ends in 0019; the result shows its balance cannot cover the amount.
		read(form, R.id.et_out_account_num, "6217000000000000019");
		// The payee number from the IC read fills the field grouped just as a swiped one.
		assertEquals("6225 8800 0000 0000 002", text(form, R.id.et_in_account_num));
		Session.type(form, R.id.et_in_account_name, "李四");
		keys(form, R.id.et_trs_amount, "3000");
		form.findViewById(R.id.btn_submit).performClick();
		// Set before the confirm tap, since the PIN entry takes place in the trade that tap
		// starts.
		System.setProperty("norvedex.reader.pin", "654321");
		Session.await(host, "MoneyTransferActivity", 5).findViewById(R.id.surper_transfer_out_bt).performClick();
		// A refusal still ends on the result screen, with the server's text where success would
		// be, and 3000 typed as cents shown as 30.00.
		assertEquals("\"招行理财转账\" \"余额不足\" \"交易金额：30.00元\" \"转出卡号：621700*********0019\" \"收款卡号：622588*********0002\" \"确认交易\"",
				result());
	}

	/** Started by nothing in the app: an intent starts them. Neither has a transfer of its own. */
	@Test
	public void kaAndKakaTransfer() throws Exception {
		Activity main = Session.signIn(host);
		// Started directly by intent from the main screen, since no grid entry leads here.
		Activity ka = host.start(new Intent(main, KaTransferActivity.class));
		Session.type(ka, R.id.transfer_number_rec_et, CREDIT);
		keys(ka, R.id.transfer_money_et, "100");
		// The back button returns to the main screen without submitting; the typed card and amount
		// are dropped.
		ka.findViewById(R.id.kaka_transfer_back_ll).performClick();
		Session.await(host, "MainGroup", 5);
		Activity kaka = host.start(new Intent(main, KakaTransferActivity.class));
		// Each reading fills its own field: receiving button first, then sending button.
		read(kaka, R.id.transfer_number_rec_pb, CREDIT);
		read(kaka, R.id.transfer_number_send_pb, DEBIT);
		assertEquals("6225 8800 0000 0000 002", text(kaka, R.id.transfer_number_rec_et));
		assertEquals("6217 0000 0000 0000 001", text(kaka, R.id.transfer__number_send_et));
	}

	@Test
	public void superTransfer() throws Exception {
		Activity in = open(Session.signIn(host), "超级转账\n");
		// Going on with no payee card gives the payee-number toast.
		mistake(in, R.id.surper_transfer_in_bt, "请输入收款人卡号");
		read(in, R.id.transfer_in_number_pb, CREDIT);
		Session.type(in, R.id.surper_transfer_in_name_et, "李四");
		in.findViewById(R.id.surper_transfer_in_bt).performClick();
		// The payee step opens a second screen for the payer's details; the confirmation then
		// lists both sides.
		Activity out = Session.await(host, "SuperTransferOutActivity", 5);
		read(out, R.id.super_transfer_out_number_pb, DEBIT);
		Session.type(out, R.id.super_transfer_out_name_et, "张三");
		Session.type(out, R.id.transfer_out_id_et, "110101199001011234");
		Session.type(out, R.id.transfer_out_phnumber_et, "13800000001");
		keys(out, R.id.super_transfer_account, "600");
		out.findViewById(R.id.super_transfer_out_bt).performClick();
		Activity confirm = Session.await(host, "SuperTransferActivity", 5);
		// The eighteen-digit id keeps its first six and last four digits with eight stars between.
		// 600 typed as cents is 6.00.
		assertEquals("SuperTransferActivity: \"返回\" \"张三\" \"110101********1234\" \"621700*********0001\" \"13800000001\" \"6.00\" \"李四\" \"622588*********0002\" \"确认转账\"",
				AppHost.describe(confirm));
		confirm.findViewById(R.id.surper_transfer_out_bt).performClick();
		assertEquals("\"超级转账\" \"交易成功\" \"交易金额：6.00元\" \"转出卡号：621700*********0001\" \"收款卡号：622588*********0002\" \"确认交易\"",
				result());

		// the saved transfers, and the result query of one
		in = open(host.top(), "超级转账\n");
		// The search lists saved transfers; row 0 here is the transfer just made.
		in.findViewById(R.id.super_transfer_search_bt).performClick();
		Activity list = Session.await(host, "SuperTransferListActivity", 5);
		Session.tapRow(list, R.id.selecttrace_lv, 0);
		Activity item = Session.await(host, "SuperTransferSearchItemActivity", 5);
		// The item's trace number must equal the global TRACE as the trade left it.
		assertEquals("张三 110101********1234 621700*********0001 李四 622588*********0002 " + (AipGlobalParams.TRACE),
				text(item, R.id.outname_tv) + " " + text(item, R.id.holeder_id_tv) + " " + text(item, R.id.outpan_tv) + " "
						+ text(item, R.id.inname_tv) + " " + text(item, R.id.inpan_tv) + " " + text(item, R.id.tracenum_tv));
		// Confirming the item runs the result query as a trade of its own, so result() follows it
		// as well.
		item.findViewById(R.id.btn_ok).performClick();
		assertEquals("\"超级转账查询\" \"交易成功\" \"交易金额：6.00元\" \"交易卡号：621700*********0001\" \"确认交易\"", result());

		// a personal transfer, the payer's id chosen from the saved ones; the card hasn't the money, and the query says so
		in = open(host.top(), "超级转账\n");
		// This entry opens the payer screen directly, for the transfer type that the result titles
		// differently from the first.
		in.findViewById(R.id.transfer_type_ll).performClick();
		out = Session.await(host, "SuperTransferOutActivity", 5);
		read(out, R.id.super_transfer_out_number_pb, "6217000000000000019");
		Session.type(out, R.id.super_transfer_out_name_et, "钱七");
		// The icon opens a dialog of saved ids; row 0 is the id from the first transfer, filled in
		// masked.
		out.findViewById(R.id.super_transfer_out_iv).performClick();
		tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.idlist_lv), 0);
		assertEquals("110101********1234", text(out, R.id.transfer_out_id_et));
		keys(out, R.id.super_transfer_account, "2500");
		// PIN property set before the tap that starts the trade asking for it.
		System.setProperty("norvedex.reader.pin", "654321");
		out.findViewById(R.id.super_transfer_out_bt).performClick();
		assertEquals("\"超级转账(对公)\" \"余额不足\" \"交易金额：25.00元\" \"交易卡号：621700*********0019\" \"确认交易\"", result());
		open(host.top(), "超级转账\n").findViewById(R.id.super_transfer_search_bt).performClick();
		// Row 1 is this second transfer, whose query reports its failure.
		Session.tapRow(Session.await(host, "SuperTransferListActivity", 5), R.id.selecttrace_lv, 1);
		Session.await(host, "SuperTransferSearchItemActivity", 5).findViewById(R.id.btn_ok).performClick();
		assertEquals("\"超级转账查询\" \"超级转账(对公)失败\" \"交易金额：25.00元\" \"交易卡号：621700*********0019\" \"确认交易\"", result());
	}

	@Test
	public void easyTransfer() throws Exception {
		Activity form = open(Session.signIn(host), "易转账\n");
		// The charge rules screen is opened and left by its back button, which must return to this
		// form before the card read.
		form.findViewById(R.id.charg_standard).performClick();
		Activity rules = Session.await(host, "CardCardChargeRoleActivity", 5);
		rules.findViewById(R.id.kaka_transfer_back_ll).performClick();
		form = Session.await(host, "SearcherCardInfoActivity", 5);
		read(form, R.id.transfer_in_number_pb, CREDIT);
		// With the payee card read but no amount, going on gives the amount toast.
		mistake(form, R.id.kaka_transfer_next_bt, "请输入转账金额");
		keys(form, R.id.transfer_money_et, "880");
		form.findViewById(R.id.kaka_transfer_next_bt).performClick();
		// Up to 30 s, since the confirmation shows the payee's name found for the card. The amount
		// 880, typed as cents, shows as 8.80.
		Activity confirm = Session.await(host, "CardCardTransferActivity", 30);
		assertEquals("李四 622588*********0002 8.80", text(confirm, R.id.in_pan_name_tv) + " " + text(confirm, R.id.in_pan_tv)
				+ " " + text(confirm, R.id.amount_tv));
		// The payer card is read on the confirmation screen, not on the form.
		read(confirm, R.id.transfer_number_rec_pb, DEBIT);
		assertEquals("6217 0000 0000 0000 001", text(confirm, R.id.transfer_number_out_et));
		confirm.findViewById(R.id.kaka_transfer_bt).performClick();
		assertEquals("\"易转账\" \"交易成功\" \"交易金额：8.80元\" \"交易卡号：621700*********0001\" \"确认交易\"", result());
	}

	@Test
	public void creditCardRepayment() throws Exception {
		Activity banks = open(Session.signIn(host), "信用卡\n还款");
		// Row 1 of the bank list opens the repayment form for the bank shown on the confirmation.
		Session.tapRow(banks, R.id.selectcart_lv, 1);
		Activity form = Session.await(host, "CreditCardPaymentActivity", 5);
		mistake(form, R.id.payment_bt, "请输入还款金额");
		read(form, R.id.waiting_card_pb, CREDIT);
		// The amount goes into et_in_account_num despite its name; 20000 as cents is 200.00.
		keys(form, R.id.et_in_account_num, "20000");
		form.findViewById(R.id.payment_bt).performClick();
		Activity confirm = Session.await(host, "CreditCardEnterActivity", 5);
		assertEquals("CreditCardEnterActivity: \"农业银行\" \"622588*********0002\" \"200.00\" \"返回\" \"确认\"", AppHost.describe(confirm));
		// Set directly rather than through read(), because this tap does not return to the same
		// screen but goes on to the trade and its result.
		System.setProperty("norvedex.reader.pan", DEBIT);
		confirm.findViewById(R.id.enter_btn).performClick();
		assertEquals("\"信用卡还款\" \"00交易成功\" \"交易金额：200.00元\" \"转出卡号：621700*********0001\" \"信用卡卡号：622588*********0002\" \"确认交易\"",
				result());
		// The records tab may take time to fill. The wait polls up to 20 s for a row whose cards
		// keep six stars, not the result's nine.
		host.top().findViewById(R.id.layout_title_tradeMan).performClick();
		Session.await(host, () -> AppHost.describe(host.top()).contains("\"转出账号:621700******0001\" \"信用卡账号:622588******0002\""),
				"the records' row with both cards masked", 20);

		// the last repayment's result query
		Session.tapRow(open(host.top(), "信用卡\n还款"), R.id.selectcart_lv, 1);
		Session.await(host, "CreditCardPaymentActivity", 5).findViewById(R.id.payment_search_bt).performClick();
		Activity query = Session.await(host, "RepaymentResultQueryActivity", 5);
		assertEquals("622588*********0002 621700*********0001 200.00", text(query, R.id.credit_card_no_tv) + " "
				+ text(query, R.id.debit_card_no_tv) + " " + text(query, R.id.repayment_amount_tv));
		// The query result puts all its details into one text ahead of the title.
		query.findViewById(R.id.query_repayment_bt).performClick();
		assertEquals("\"账号：621700*********0001\n信用卡账号：622588*********0002\n还款金额：200.00元\n交易处理状态：交易成功\" \"信用卡还款查询\" \"确认交易\"",
				result());
	}

	@Test
	public void phoneTopUp() throws Exception {
		Activity form = open(Session.signIn(host), "话费充值\n");
		// A ten-digit number is refused; the eleven-digit one below then passes.
		Session.type(form, R.id.ph_number_et, "1380000000");
		mistake(form, R.id.recharge_bt, "输入的电话号码无效！");
		Session.type(form, R.id.ph_number_et, "13800000001");
		// The other-amount button opens the typed amount field, where 3000 as cents is 30.00.
		form.findViewById(R.id.recharge_other_bt).performClick();
		host.settle();
		keys(form, R.id.recharge_et, "3000");
		assertEquals("30.00", text(form, R.id.recharge_et));
		// A preset chosen after typing replaces the typed amount: the dialog shows 100.00, not
		// 30.00.
		form.findViewById(R.id.recharge_ten_bt).performClick();
		host.settle();
		form.findViewById(R.id.recharge_bt).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's lines are joined with \r\n; its positive button starts the trade.
		assertEquals("充值号码:13800000001\r\n充值金额:100.00", Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("\"手机充值\" \"00交易成功\" \"交易金额：100.00元\" \"交易卡号：621700*********0001\" \"充值卡号：13800000001\" \"确认交易\"",
				result());

		// its result query, by the trace number and the date: none on another day, the top-up today
		String trace = String.valueOf(AipGlobalParams.TRACE);
		// The same trace on another day finds nothing, and the query answers with failure code 25.
		assertEquals("\"25交易失败, 请联系发卡行\" \"手机充值查询\" \"确认交易\"", topUpQuery(trace, "2001-01-01"));
		assertEquals("\"充值手机号：13800000001  \n充值金额：100.00元\n交易处理状态：交易成功\" \"手机充值查询\" \"确认交易\"",
				topUpQuery(trace, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	/** The phone top-up's result query for the trace number and date (yyyy-MM-dd): what its result shows. */
	String topUpQuery(String trace, String date) {
		// Each query opens the top-up form again from the main screen and goes on to its search
		// screen.
		open(host.top(), "话费充值\n").findViewById(R.id.telephone_recharge_search_bt).performClick();
		Activity query = Session.await(host, "TelephoneRechargeResultQueryActivity", 5);
		Session.type(query, R.id.trace_et, trace);
		// The date goes in as yyyy-MM-dd text; the query needs both trace and date to find the
		// top-up.
		Session.type(query, R.id.showdate, date);
		query.findViewById(R.id.ok_bt).performClick();
		return result();
	}

	@Test
	public void newPhoneTopUp() throws Exception {
		Activity form = open(Session.signIn(host), "新兴\n话费充值");
		// Pressing top-up with nothing filled in gives the empty-amount toast.
		mistake(form, R.id.recharge_bt, "充值金额不能为空");
		Session.type(form, R.id.ph_number_et, "13800000001");
		// the focus leaves the number: the server checks it (924) while a dialog waits
		form.findViewById(R.id.recharge_other_bt).performClick();
		host.settle();
		Session.await(host, () -> !ShadowDialog.getLatestDialog().isShowing(), "phone check", 30);
		assertEquals("中国移动", text(form, R.id.verify_phone_tv));
		keys(form, R.id.recharge_et, "3000");
		assertEquals("30.00", text(form, R.id.recharge_et));
		// No confirmation dialog here: the tap goes straight to the trade.
		form.findViewById(R.id.recharge_bt).performClick();
		assertEquals("\"新兴手机充值\" \"00交易成功\" \"交易金额：30.00元\" \"交易卡号：621700*********0001\" \"确认交易\"", result());

		// its result query (919) from the record of the top-up
		host.top().findViewById(R.id.layout_title_tradeMan).performClick();
		// The records list carries header rows, so it counts as filled only once it holds more
		// rows than headers.
		ListView list = (ListView) host.settle().findViewById(R.id.nearby_lv);
		Session.await(host, () -> list.getCount() > list.getHeaderViewsCount(), "records", 20);
		// Position 2 counts the headers. The search button is clicked on a view the adapter builds
		// anew for that same position.
		tap(list, 2);
		list.getAdapter().getView(2, null, list).findViewById(R.id.layout_trade_search).performClick();
		// This query masks the card with six stars, not the nine of the top-up's own result.
		assertEquals("\"新兴手机充值查询\" \"00交易成功\" \"交易金额：30.00元\" \"交易卡号：621700******0001\" \"确认交易\"", result());
	}
}
