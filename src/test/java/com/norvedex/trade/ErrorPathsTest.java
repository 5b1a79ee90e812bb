package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.AppRunner;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.ErrorCodes;
import com.norvedex.trade.TradeStandIns.Outcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * What the screen gets when a trade goes wrong: a refusal is a server answer, a reply whose MAC
 * fails is a failure, and a sale that loses its answer (or is answered 96) is voided (904).
 */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class ErrorPathsTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	private Outcome sale(String amount) throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 901, o);
		c.setAmount(amount);
		return TradeStandIns.run(c, o);
	}

	@Test
	public void refusalsReachTheScreenAsAnswers() throws Exception {
		System.setProperty("norvedex.reader.pin", "000000");
		Outcome o = sale("1.00");
		assertEquals(o.toString(), "55", o.answered().getServerReturnCode());
		assertNull(o.failed);
		System.clearProperty("norvedex.reader.pin");
		System.setProperty("norvedex.reader.pan", "6217000000000000027");
		o = sale("1.00");
		assertEquals(o.toString(), "41", o.answered().getServerReturnCode());
	}

	@Test
	public void replyMacFailureIsAFailure() throws Exception {
		TradeStandIns.checkInElsewhere();
		Outcome o = sale("1.00");
		TradeResult r = o.failure();
		assertNull(r.getServerReturnCode());
		assertEquals(ErrorCodes.getMessage("FF000009"), r.getFailedDescription());
	}

	@Test
	public void lostConnectionStartsTheAutomaticVoid() throws Exception {
		System.setProperty("norvedex.reader.pan", "6217000000000000043");
		Outcome o = sale("2.00");
		TradeResult r = o.answered();
		assertEquals(o.toString(), 904, r.getTransactionType());
		assertTrue(o.progress.contains(ErrorCodes.getMessage("FF000007")) || o.progress.contains("交易异常，冲正中..."));
	}

	@Test
	public void issuerError96StartsTheAutomaticVoid() throws Exception {
		System.setProperty("norvedex.reader.pan", "6217000000000000035");
		Outcome o = sale("3.00");
		TradeResult r = o.answered();
		assertEquals(o.toString(), 904, r.getTransactionType());
		assertEquals("00", r.getServerReturnCode());
	}
}
