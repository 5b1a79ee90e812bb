package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.ServerStandIn;
import com.norvedex.AppRunner;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.trade.TradeStandIns.Outcome;
import com.norvedex.trade2.OrderTrade;
import com.norvedex.trade2.QpbocTradeFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The uploads that run without a screen's result: a contactless offline sale's record (920, with
 * the sale and later by the upload task) and a saved order message resent (926).
 */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class UploadsTest {
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	private static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not done in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
	}

	@Test
	public void offlineSaleRecordIsUploaded() throws Exception {
		System.setProperty("norvedex.reader.card", "rf");
		System.setProperty("norvedex.reader.qpboc", "offline");
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 901, o);
		c.setAmount("1.00");
		TradeStandIns.run(c, o);
		assertEquals(o.toString(), "00", o.answered().getServerReturnCode());
		assertEquals(0, ReaderStandIn.offlineFlowCount());
	}

	@Test
	public void uploadTaskSendsStoredOfflineRecords() throws Exception {
		System.setProperty("norvedex.reader.card", "rf");
		System.setProperty("norvedex.reader.qpboc", "offline");
		System.setProperty("norvedex.standin.host", "127.0.0.250"); // no server there: the upload fails
		Outcome o = new Outcome();
		ExecutionContext c = TradeStandIns.context(device, 901, o);
		c.setAmount("2.00");
		TradeStandIns.run(c, o);
		System.setProperty("norvedex.standin.host", ServerStandIn.HOST);
		assertEquals(1, ReaderStandIn.offlineFlowCount());

		QpbocTradeFlow flow = new QpbocTradeFlow("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD",
				1000 * AipGlobalParams.SOCKETTIMEOUT, device, TradeStandIns.app(), new Handler());
		flow.setMemberNo("13800000001");
		flow.stopLocationUpdates();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ReaderStandIn.offlineFlowCount() == 0;
			}
		});
	}

	@Test
	public void savedOrderIsResent() throws Exception {
		final OrderDao dao = new OrderDao(TradeStandIns.app());
		final OrderInfo info = new OrderInfo();
		info.setJsonString("{\"merchant_id\":\"102290058120001\",\"terminal_id\":\"29000001\",\"order_type\":\"2502\",\"order_no\":\"R"
				+ System.nanoTime() + "\",\"addtnl_data\":{}}");
		info.setAmount("1.00");
		info.setPan("6217000000000000001");
		info.setRetriRefNum("R" + System.nanoTime());
		info.setBusiness_code("0000000001");
		info.setTrade_date("20240101");
		info.setTrade_time("120000");
		dao.addData(info);
		assertTrue(dao.findData(info));
		new OrderTrade(TradeStandIns.app()).startOrderTrade(dao, 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !dao.findData(info);
			}
		});
		assertFalse(dao.findData(info));
	}
}
