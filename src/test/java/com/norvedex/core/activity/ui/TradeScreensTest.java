package com.norvedex.core.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.trade2.BaseTrade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The screens a trade opens: the card reading screen, and what a sale in progress opens when its
 * trade calls the trade screen's listeners (online, signature on the phone, receipt), the trace
 * record's void and refund, and the screens after a card number is read.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest extends ScreenTest {

	@Before
	public void signIn() {
		host.start(SignedInFixture.signInResult(RuntimeEnvironment.getApplication()));
		tap(R.id.btn_repeal_one);
	}

	@After
	public void presentCardsAgain() {
		System.clearProperty("norvedex.reader.error");
	}

	@Test
	public void saleInProgress() {
		// the reader waits for a card that doesn't come, so the sale stays in progress while its
		// trade calls the trade screen's listeners as it goes on
		System.setProperty("norvedex.reader.error", "timeout");
		tap(R.id.btn1);
		tap(R.id.btn0);
		ReaderStateActivity reader = (ReaderStateActivity) assertScreen(tap(R.id.btnSubmit), ReaderStateActivity.class,
				R.id.tv_reader_status);
		host.advance(1000);
		BaseTrade trade = AipGlobalParams.mCurrentTrade;
		assertNotNull(trade);
		TradeInfoForSign info = new TradeInfoForSign();
		info.setTradeType(901);
		info.setAmount("10.00");
		info.setPayCard("6217000000000000001");

		reader.onConnecting();
		assertScreen(host.settle(), TradeProcessActivity.class, R.id.tv_time, R.id.tv_reader_status);
		reader.onSignRequired(trade, info);
		assertScreen(host.settle(), SignActivity.class, R.id.paint_container, R.id.next_btn);
		assertScreen(tap(R.id.next_btn), SignConfirmActivity.class, R.id.iv_sign, R.id.btn_submit);
		reader.onReceiptReady(trade);
		assertScreen(host.settle(), ReceiptActivity.class, R.id.et_smsValue, R.id.btn_ignore);
	}

	@Test
	public void traceRecordVoidAndRefund() throws Exception {
		tap(R.id.layout_title_tradeMan);
		host.advance(500); // the records the membership server has, if it answers
		QueryTraceResponse.Row row = new QueryTraceResponse.Row();
		row.setAmount(10.0);
		row.setPan("6217000000000000001");
		row.setTransDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		row.setTransTime("10:15:00");
		row.setSysTraceNum("000000123456");
		row.setTransNo("000123");
		row.setTransType("消费");
		row.setTransState("00");
		row.setServiceCode("0000000001");
		row.setOpenQuash("1");
		row.setOpenRevoke("1");
		row.setOpenQuery("0");
		List<QueryTraceResponse.Row> rows = new ArrayList<QueryTraceResponse.Row>();
		rows.add(row);
		QueryTraceResponse response = new QueryTraceResponse();
		response.setRows(rows);
		response.setCount(1);
		java.lang.reflect.Field field = MainGroup.class.getDeclaredField("tradeManFragment");
		field.setAccessible(true);
		TraceFragment fragment = (TraceFragment) field.get(host.top());
		new RecordsCallback(fragment).onQueryTraceResult(ResultStatus.REQUEST_SUCCESS, response);
		host.settle();

		ListView list = (ListView) host.top().findViewById(R.id.nearby_lv);
		int record = list.getHeaderViewsCount();
		while (!(fragment.adapter.getItem(record - list.getHeaderViewsCount()) instanceof TraceData)
				|| !"000000123456".equals(((TraceData) fragment.adapter.getItem(record - list.getHeaderViewsCount())).getRetriRefNum())) {
			record++;
		}
		list.setSelection(record);
		host.settle();
		list.performItemClick(list.getChildAt(record - list.getFirstVisiblePosition()), record, record);
		host.settle();
		list.getChildAt(record - list.getFirstVisiblePosition()).findViewById(R.id.layout_trade_void).performClick();
		assertScreen(host.settle(), AdminConfirmPassword.class, R.id.et_adminpassword, R.id.btn_confirm);
		back();
		list.getChildAt(record - list.getFirstVisiblePosition()).findViewById(R.id.layout_trade_revoke).performClick();
		assertScreen(host.settle(), RevokeAmountActivity.class, R.id.et_revoke_amount, R.id.btn_confirm_revoke_amount);
	}

	@Test
	public void cardReadForRepayment() {
		tap(R.id.layout_title_app);
		AppGridTitles.tap(this, "信用卡\n还款");
		tapRow(R.id.selectcart_lv, 0);
		assertScreen(tap(R.id.waiting_card_pb), GetPanStateActivity.class, R.id.tv_reader_status, R.id.iv_card);
		Activity payment = host.advance(5000);
		assertEquals(CreditCardPaymentActivity.class, payment.getClass());
		assertEquals("6217 0000 0000 0000 001", ((EditText) payment.findViewById(R.id.credit_card_pay_numb_et)).getText().toString().trim());
	}

	private void type(int editId, String text) {
		((EditText) host.top().findViewById(editId)).setText(text);
	}

	@Test
	public void cardReadsForTransfers() {
		tap(R.id.layout_title_app);
		AppGridTitles.tap(this, "招行\n理财转账");
		tap(R.id.et_in_account_num);
		host.advance(3000);
		type(R.id.et_out_account_num, "6217 0000 0000 0000 002"); // the payer's card: keyed in
		type(R.id.et_in_account_name, "李四");
		type(R.id.et_trs_amount, "100.00");
		assertScreen(tap(R.id.btn_submit), MoneyTransferActivity.class, R.id.transfer_in_num_tv,
				R.id.surper_transfer_out_bt);
		back();
		back();

		AppGridTitles.tap(this, "超级转账\n");
		type(R.id.transfer_in_number_et, "6225880000000001");
		type(R.id.surper_transfer_in_name_et, "李四");
		assertScreen(tap(R.id.surper_transfer_in_bt), SuperTransferOutActivity.class, R.id.super_transfer_out_bt);
		assertScreen(tap(R.id.super_transfer_out_number_pb), GetPanStateActivity.class, R.id.tv_reader_status);
		// the payer's card read: its trade hands the number to the card reading screen
		new GetPanSuccessCallback((GetPanStateActivity) host.top()).onSuccess("6217000000000000002");
		host.settle();
		type(R.id.super_transfer_out_name_et, "张三");
		type(R.id.transfer_out_id_et, "110101199001011234");
		type(R.id.transfer_out_phnumber_et, "13800000000");
		type(R.id.super_transfer_account, "100.00");
		assertScreen(tap(R.id.super_transfer_out_bt), SuperTransferActivity.class, R.id.surper_transfer_out_num_tv,
				R.id.surper_transfer_out_bt);
	}

	@Test
	public void answeredQueries() {
		tap(R.id.layout_title_app);
		AppGridTitles.tap(this, "易转账\n");
		type(R.id.transfer_number_rec_et, "6225880000000001");
		type(R.id.transfer_money_et, "100.00");
		tap(R.id.kaka_transfer_next_bt);
		TradeResult found = new TradeResult();
		found.setServerReturnCode("00");
		found.setHolder_name("李四");
		// the payee query (932) answered: its callback opens the transfer
		new SearcherCardInfoCallback((SearcherCardInfoActivity) host.top()).onComplete(found);
		assertScreen(host.settle(), CardCardTransferActivity.class, R.id.in_pan_tv, R.id.kaka_transfer_bt);
		back();
		back();

		AppGridTitles.tap(this, "有订单支付\n");
		type(R.id.order_num_et, "20261216001");
		ReaderStateActivity reader = (ReaderStateActivity) assertScreen(tap(R.id.order_check_bt),
				ReaderStateActivity.class, R.id.tv_reader_status);
		TradeResult order = new TradeResult();
		order.setServerReturnCode("00");
		order.setAddtnl_data("{\"order_no\":\"20261216001\",\"order_amount\":\"100\"}");
		// the order check (928) answered: its callback opens the order
		new OrderCheckCallback(reader).onComplete(order);
		assertScreen(host.settle(), OrderCheckResultActivity.class, R.id.order_amount_tv, R.id.pay_bt);
	}
}
