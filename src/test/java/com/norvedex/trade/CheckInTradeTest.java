package com.norvedex.trade;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.AppRunner;
import com.norvedex.core.model.AipGlobalParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Check-in (900) through TradeDispatcher against the reader and server stand-ins. */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class CheckInTradeTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
	}

	@Test
	public void checkInDownloadsKeysAndParameters() throws Exception {
		TradeStandIns.Outcome o = new TradeStandIns.Outcome();
		TradeStandIns.run(TradeStandIns.context(device, 900, o), o);
		assertEquals(o.toString(), "00", o.answered().getServerReturnCode());
		assertEquals(true, AipGlobalParams.TRACE > 0);
	}
}
