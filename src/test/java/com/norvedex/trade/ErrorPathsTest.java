/*
 * Runs type 901 sales on a fresh, checked-in reader and reads what reaches the screen's listeners.
 * Setup order matters: server, fresh reader, then check-in, which gives the reader its keys. A
 * second check-in from elsewhere makes the reply's MAC fail, ending in a failure with no server
 * code. A sale on the card set for a 96 answer ends in a 904 result answered 00.
 */
package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
 * What the screen gets when a trade goes wrong: a reply whose MAC fails is a failure, and a sale
 * answered 96 is voided (904).
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class ErrorPathsTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	/**
	 * Each call builds a new Outcome and context, so sales share only the checked-in reader.
	 */
	private Outcome sale(String amount) throws Exception {
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 901, o);
		c.setAmount(amount);
		return TradeStandIns.run(c, o);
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
	public void issuerError96StartsTheAutomaticVoid() throws Exception {
		System.setProperty("norvedex.reader.pan", "6217000000000000035");
		Outcome o = sale("3.00");
		TradeResult r = o.answered();
		assertEquals(o.toString(), 904, r.getTransactionType());
		assertEquals("00", r.getServerReturnCode());
	}
}
