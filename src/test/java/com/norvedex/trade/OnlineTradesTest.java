package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.AppRunner;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeStandIns.Outcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The trades TradeDispatcher starts that read no card (queries, order messages, the plain trade)
 * and the two print jobs, against the stand-ins after a check-in.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class OnlineTradesTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	private TradeResult answered(ExecutionContext ctx, Outcome o) throws Exception {
		TradeStandIns.run(ctx, o);
		return o.answered();
	}

	private TradeResult card(int type, String business, String amount) throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, type, o);
		c.setBusinessCode(business);
		c.setAmount(amount);
		if (type == 911) {
			c.setAccount2("6225880000000000002");
		} else if (type == 916 || type == 918) {
			c.setTelephone("13800000001");
		}
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
		return r;
	}

	private TradeResult query(int type, String business, int oldTrace) throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, type, o);
		c.setBusinessCode(business);
		c.setDate(new SimpleDateFormat("yyyyMMdd").format(new Date())); // the original's date
		c.setOldTrace(oldTrace);
		if (type == 919) {
			c.setAmount("20.00");
			c.setPan("6217000000000000001");
		}
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
		return r;
	}

	@Test
	public void paymentQueriesFindTheOriginal() throws Exception {
		TradeResult pay = card(911, "0000000005", "6.00");
		query(912, "0000000005", pay.getTraceNumber());
		TradeResult recharge = card(916, "0000000006", "10.00");
		query(917, "0000000006", recharge.getTraceNumber());
		TradeResult recharge2 = card(918, "0000000011", "20.00");
		query(919, "0000000011", recharge2.getTraceNumber());
	}

	@Test
	public void cardHolderLookup() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 932, o);
		c.setBusinessCode("6100000008");
		c.setAmount("1.00");
		c.setPan("6217000000000000001");
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
	}

	@Test
	public void plainTrade() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 937, o);
		c.setBusinessCode("0000000004");
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
		assertNotNull(r.getMerchant_id());
	}

	@Test
	public void orderCheck() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 928, o);
		c.setMerchantId("102290058120001");
		c.setTerminalId("29000001");
		c.setBusinessCode("0000000004");
		c.setAddData("{\"quary_no\":\"Q1001\"}");
		c.setTransactionId("A1001");
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
		assertNotNull(r.getAddtnl_data());
	}

	@Test
	public void orderNotify() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 9261, o);
		OrderInfo info = new OrderInfo();
		info.setJsonString("{\"order_no\":\"N" + System.nanoTime() + "\",\"order_type\":\"2502\"}");
		info.setAmount("1.00");
		info.setPan("6217000000000000001");
		info.setRetriRefNum("000000000001");
		info.setBusiness_code("0000000001");
		c.setOrderInfo(info);
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
	}

	@Test
	public void printJobs() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 935, o);
		TraceData trace = new TraceData();
		trace.setAmount("1.00");
		trace.setRetriRefNum("000000000001");
		trace.setPan("6217********0001");
		trace.setTransType("消费");
		trace.setDate("2024-01-01");
		trace.setTime("12:00:00");
		trace.setDateExpr("3012");
		trace.setBankName("诺维德测试银行");
		trace.setAcqInsIdCd("48020000");
		trace.setMchtCd("102290058120001");
		trace.setTermCd("29000001");
		trace.setPartno("1");
		trace.setTransNo("000001");
		c.setTraceData(trace);
		TradeResult r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());

		card(901, "0000000001", "1.00");
		o = new Outcome();
		c = TradeStandIns.context(device, 936, o);
		c.setUserName("13800000001");
		c.setUserPassword("111111");
		r = answered(c, o);
		assertEquals(o.toString(), "00", r.getServerReturnCode());
	}
}
