package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.AppRunner;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.TradeStandIns.Outcome;
import com.norvedex.trade2.AffirmClickListener;
import com.norvedex.trade2.CompletionListener;
import com.norvedex.trade2.CreditCardPayTrade;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.trade2.TelephoneVerifyTrade;
import com.norvedex.trade2.TransferTrade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Trades that screens build themselves: the transfers read the card number first (GetPanState) and
 * are resumed by TradeDispatcher (909/923); the card number read for a card payment; the phone
 * check before a recharge.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class, shadows = GpsStatusShadow.class)
public class ScreenTradesTest {
	private static final String PAN = "6217000000000000001";
	private AIPDeviceInfo device;

	@Before
	public void setUp() throws Exception {
		TradeStandIns.startServer();
		device = TradeStandIns.freshReader();
		TradeStandIns.checkIn(device);
	}

	/** GetPanStateActivity's part: start the trade and wait for the card number. */
	private String readPan(TransferTrade trade, Outcome o) throws Exception {
		final String[] pan = new String[1];
		trade.setCompletionListener(new CompletionListener() {
			public void onComplete() {
			}
		});
		trade.setMessageListener(o);
		trade.setListener(new AffirmClickListener() {
			public void onSuccess(String p) {
				pan[0] = p;
			}
		});
		trade.setResultListener(o);
		trade.startTrade();
		long end = System.currentTimeMillis() + 30000;
		while (pan[0] == null && !o.done()) {
			if (System.currentTimeMillis() > end) {
				fail("no card number; " + o);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
		assertEquals(o.toString(), PAN, pan[0]);
		return pan[0];
	}

	/** ReaderStateActivity's part: the dispatcher resumes the trade held in mCurrentTrade. */
	private TradeResult resume(int type) throws Exception {
		Outcome o = new Outcome();
		TradeStandIns.run(TradeStandIns.context(device, type, o), o);
		return o.answered();
	}

	@Test
	public void transferResumedByTheDispatcher() throws Exception {
		TransferTrade trade = new TransferTrade("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000, device, TradeStandIns.app(), new Handler());
		trade.setTransactionType(909);
		AipGlobalParams.mCurrentTrade = trade;
		trade.setDeviceMode(false);
		String pan = readPan(trade, new Outcome());
		trade.setBusinessCode("6100000009");
		trade.setAmount("5.00");
		trade.setHolderName("李四");
		trade.setPan(pan);
		trade.setAccount2("6225880000000000002");
		assertEquals("00", resume(909).getServerReturnCode());
	}

	@Test
	public void superTransferResumedByTheDispatcher() throws Exception {
		SuperTransferTrade2 trade = new SuperTransferTrade2("203.0.113.20", 29100, AipGlobalParams.cert,
				"CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, device, TradeStandIns.app(), new Handler());
		trade.setTransactionType(923);
		AipGlobalParams.mCurrentTrade = trade;
		trade.setDeviceMode(false);
		String pan = readPan(trade, new Outcome());
		trade.setBusinessCode("0000000008");
		trade.setAmount("6.00");
		trade.setPan(pan);
		trade.setHolderName3("张三");
		trade.setHolderId("110101199001011234");
		trade.setTelephone("13800000001");
		trade.setOrderNumber("S" + System.nanoTime());
		trade.setSkipOrderNumber(false);
		trade.setTransactionType(923);
		assertEquals("00", resume(923).getServerReturnCode());
	}

	@Test
	public void cardNumberForACardPayment() throws Exception {
		CreditCardPayTrade trade = new CreditCardPayTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000, device, TradeStandIns.app(), new Handler());
		trade.setTransactionType(911);
		trade.setCreditCardMode(true);
		final String[] pan = new String[1];
		trade.setCardListener(new AffirmClickListener() {
			public void onSuccess(String p) {
				pan[0] = p;
			}
		});
		Outcome o = new Outcome();
		trade.setMessageListener(o);
		trade.setResultListener(o);
		trade.startTrade();
		long end = System.currentTimeMillis() + 30000;
		while (pan[0] == null && !o.done() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
		assertEquals(o.toString(), PAN, pan[0]);
	}

	@Test
	public void phoneCheckBeforeARecharge() throws Exception {
		TelephoneVerifyTrade trade = new TelephoneVerifyTrade("203.0.113.20", 29100, AipGlobalParams.cert,
				"CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, device, TradeStandIns.app(), new Handler());
		trade.setTransactionType(924);
		trade.setBusinessCode("0000000011");
		trade.setTelephone("13800000001");
		Outcome o = new Outcome();
		trade.setCompletionListener(o);
		trade.setMessageListener(o);
		trade.setResultListener(o);
		trade.startTrade();
		TradeStandIns.await(o, 60);
		assertEquals(o.toString(), "00", o.answered().getServerReturnCode());
	}
}
