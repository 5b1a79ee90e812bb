package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.AppRunner;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeStandIns.Outcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The card trades that TradeDispatcher starts, each through its own code against the reader and
 * server stand-ins, after a check-in, to the result the screen gets.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class CardTradesTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	private ExecutionContext ctx(int type, String business, String amount, Outcome o) {
		ExecutionContext ctx = TradeStandIns.context(device, type, o);
		ctx.setBusinessCode(business);
		ctx.setAmount(amount);
		return ctx;
	}

	private TradeResult approved(ExecutionContext ctx, Outcome o) throws Exception {
		TradeStandIns.run(ctx, o);
		TradeResult r = o.answered();
		assertEquals(o.toString(), "00", r.getServerReturnCode());
		return r;
	}

	@Test
	public void consumeWithMagneticCard() throws Exception {
		Outcome o = new Outcome();
		TradeResult r = approved(ctx(901, "0000000001", "1.00", o), o);
		assertEquals(901, r.getTransactionType());
		assertEquals("000000000100", r.getAmount());
		assertEquals(1, o.printed);
	}

	@Test
	public void consumeWithIcCardUploadsTc() throws Exception {
		System.setProperty("norvedex.reader.card", "ic");
		Outcome o = new Outcome();
		approved(ctx(901, "0000000001", "2.00", o), o);
	}

	@Test
	public void consumeThenRefundAndVoid() throws Exception {
		Outcome sale = new Outcome();
		TradeResult s = approved(ctx(901, "0000000001", "3.00", sale), sale);
		Outcome refund = new Outcome();
		ExecutionContext c = ctx(903, "0000000001", "1.00", refund);
		c.setOldTrace(s.getTraceNumber());
		c.setRetriRefNum(s.getRetriRefNumber());
		approved(c, refund);

		Outcome sale2 = new Outcome();
		TradeResult s2 = approved(ctx(901, "0000000001", "4.00", sale2), sale2);
		Outcome revoke = new Outcome();
		c = ctx(902, "0000000001", "4.00", revoke);
		c.setOldTrace(s2.getTraceNumber());
		c.setRetriRefNum(s2.getRetriRefNumber());
		approved(c, revoke);
	}

	@Test
	public void balance() throws Exception {
		Outcome o = new Outcome();
		TradeResult r = approved(ctx(905, "0000000001", null, o), o);
		assertNotNull(r.getAmount());
	}

	@Test
	public void tobaccoConsumeAndConsumeReversalType() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(910, "1300000008", "5.00", o);
		c.setTransactionId("T20240101");
		approved(c, o);
		o = new Outcome();
		approved(ctx(9011, "0000000001", "1.50", o), o);
	}

	@Test
	public void creditCardRepayment() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(911, "0000000005", "6.00", o);
		c.setAccount2("6225880000000000002");
		approved(c, o);
	}

	@Test
	public void phoneRecharges() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(916, "0000000006", "10.00", o);
		c.setTelephone("13800000001");
		approved(c, o);
		o = new Outcome();
		c = ctx(918, "0000000011", "20.00", o);
		c.setTelephone("13800000002");
		approved(c, o);
	}

	@Test
	public void qpbocTradesAndPlainSession() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(929, "1500000012", "7.00", o);
		c.setDiscount("0.00");
		approved(c, o);
		assertTrue(o.connecting);
		o = new Outcome();
		c = ctx(934, "1500000012", "8.00", o);
		c.setDiscount("0.00");
		approved(c, o);
		o = new Outcome();
		approved(ctx(930, "0000000013", "9.00", o), o);
	}

	@Test
	public void cardToCardTransfer() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(933, "6100000008", "11.00", o);
		c.setAccount2("6225880000000000002");
		approved(c, o);
	}

	@Test
	public void orderPaymentsWithOrderMessage() throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = ctx(927, "0000000001", "12.00", o);
		c.setAddData("{\"patient\":\"P1\"}");
		c.setTransactionId("H" + System.nanoTime());
		approved(c, o);
		o = new Outcome();
		c = ctx(9271, "0000000001", "13.00", o);
		c.setAddData("{\"patient\":\"P2\"}");
		c.setTransactionId("H" + System.nanoTime());
		approved(c, o);
	}
}
