/*
 * Helpers shared by the trade tests. They start the server, bring up one reader with empty keys
 * and reset globals, and build an ExecutionContext whose listeners are all one Outcome. A trade is
 * run by constructing a TradeDispatcher, then driving Robolectric's main looper until the Outcome
 * holds a result. checkIn must follow freshReader so the reader gets the keys later trades use;
 * checkInElsewhere then changes the server's keys without the reader knowing. Outcome records what
 * the trade reports and answers its requests for a receipt phone, a signature and paper-out.
 */
package com.norvedex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.AIPPacker;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.ReaderStandIn;
import com.norvedex.AppSigning;
import com.norvedex.R;
import com.norvedex.ServerStandIn;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.CompletionListener;
import com.norvedex.trade2.EmvListener;
import com.norvedex.trade2.MessageListener;
import com.norvedex.trade2.ErrorListener;
import com.norvedex.trade2.PaperOutEvent;
import com.norvedex.trade2.PrintStatusListener;
import com.norvedex.trade2.ReceiptCallback;
import com.norvedex.trade2.SignData;
import com.norvedex.trade2.TradeCallback;
import com.norvedex.trade2.TradeResultListener;
import com.norvedex.trade2.TradeStateListener;
import com.norvedex.utils.HexUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the trade tests share: the server stand-in (ServerStandIn), the reader found by the reader stand-in,
 * and screens' listeners that record what a trade hands back.
 */
final class TradeStandIns {
	private TradeStandIns() {
	}

	static void startServer() throws Exception {
		ServerStandIn.start();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh reader (no keys) and the app's globals as a screen leaves them before a trade. */
	static AIPDeviceInfo freshReader() throws Exception {
		ReaderStandIn.reset();
		// Clears the packer's MAC key so no key from an earlier test carries into this one's
		// check-in.
		AIPPacker.setMacKey(null);
		// Clears every reader property the tests set, then sets signature to none.
		for (String p : new String[] { "card", "error", "qpboc", "signature", "pin", "pan" }) {
			System.clearProperty("norvedex.reader." + p);
		}
		System.setProperty("norvedex.reader.signature", "none");
		// The raw certificate is read into a buffer sized by available() and kept as hex in the
		// globals, where checkInElsewhere reads it back.
		InputStream in = app().getResources().openRawResource(R.raw.cmpay);
		byte[] cert = new byte[in.available()];
		in.read(cert);
		in.close();
		AipGlobalParams.cert = HexUtil.bytesToHexString(cert);
		AipGlobalParams.SOCKETTIMEOUT = 20;
		AipGlobalParams.VOIDNUMBER = 3;
		// Resets globals an earlier trade or test may have left set, such as the current trade and
		// call-in parameter.
		AipGlobalParams.isOther = false;
		AipGlobalParams.callInParameter = null;
		AipGlobalParams.mCurrentTrade = null;
		final List<AIPDeviceInfo> found = new ArrayList<AIPDeviceInfo>();
		AIPReaderFactoryManager.searchDevice(5, app(), new AIPReaderFactoryManager.DeviceSearchListener() {
			public void discoverOneDevice(AIPDeviceInfo device) {
				found.add(device);
			}

			public void discoverComplete() {
			}
		});
		// The listener only collects; exactly one reader must have been found.
		assertEquals(1, found.size());
		// The device info is stored and signing registered before any trade starts.
		AipSharedPreferences.getInstance(app()).setDeviceInfo(found.get(0));
		AppSigning.register(app());
		return found.get(0);
	}

	/** Runs the main looper (and its clock) until the condition holds. */
	static void await(Outcome outcome, int seconds) throws InterruptedException {
		// The deadline is in wall time. Each pass advances the looper's clock 200 ms and sleeps 10
		// ms so other threads can go on.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!outcome.done()) {
			if (System.currentTimeMillis() > end) {
				// The failure lists the progress messages received so far.
				fail("no result within " + seconds + " s; progress " + outcome.progress);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
		// lets the trade finish what it does after the result (closing the reader)
		for (int i = 0; i < 20; i++) {
			// Twenty passes of 100 ms give two seconds of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	static ExecutionContext context(AIPDeviceInfo device, int type, Outcome outcome) {
		ExecutionContext ctx = new ExecutionContext();
		ctx.setContext(app());
		ctx.setDeviceInfo(device);
		ctx.setTradeType(type);
		// Every context gets this business code; one Outcome takes all four listener roles.
		ctx.setBusinessCode("0000000001");
		ctx.setReceiptCallback(outcome);
		ctx.setErrorListener(outcome);
		ctx.setPrintStatusListener(outcome);
		ctx.setTradeStateListener(outcome);
		return ctx;
	}

	static Outcome run(ExecutionContext ctx, Outcome outcome) throws InterruptedException {
		// The dispatcher is only constructed and not kept; the trade's results come back through
		// outcome, awaited for up to 60 s.
		new TradeDispatcher(ctx, outcome);
		await(outcome, 60);
		return outcome;
	}

	/** Check-in (900): master key download, working keys, EMV parameters. */
	static void checkIn(AIPDeviceInfo device) throws InterruptedException {
		Outcome o = new Outcome();
		run(context(device, 900, o), o);
		// A check-in not answered 00 fails at once, with the Outcome's text in the message.
		assertEquals("check-in: " + o, "00", o.answered().getServerReturnCode());
	}

	/**
	 * A check-in for the same reader from elsewhere: the server then holds new working keys that the
	 * reader here doesn't, so the replies' MACs no longer match what this reader computes.
	 */
	static void checkInElsewhere() throws Exception {
		// The same PKCS12 from the globals serves as both the client's key store and its trust
		// store.
		java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
		ks.load(new java.io.ByteArrayInputStream(HexUtil.hexStringToBytes(AipGlobalParams.cert)), "CERT_PASSWORD".toCharArray());
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "CERT_PASSWORD".toCharArray());
		javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		Socket s = tls.getSocketFactory().createSocket(ServerStandIn.HOST, 29100);
		// The request body is JSON encoded in GBK, naming the trade type and the reader's PSAM
		// number.
		byte[] body = "{\"trans_type\":900,\"psam_no\":\"HW0001\"}".getBytes("GBK");
		java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
		// Framing: a two-byte big-endian length, then the body; the reply is read the same way,
		// length first, then exactly that many bytes.
		out.writeShort(body.length);
		out.write(body);
		out.flush();
		java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
		byte[] reply = new byte[in.readUnsignedShort()];
		in.readFully(reply);
		s.close();
		// ISO-8859-1 maps each byte to one character, so the ASCII return code can be found
		// whatever the reply's other bytes are.
		assertTrue(new String(reply, "ISO-8859-1").contains("\"return_code\":\"00\""));
	}

	/** The screen's side of a trade: records the result and answers the trade's questions. */
	static class Outcome implements TradeCallback, TradeResultListener, ReceiptCallback, ErrorListener,
			PrintStatusListener, TradeStateListener, MessageListener, CompletionListener {
		/**
		 * Every progress and message text in order, shown when a wait or assertion fails.
		 */
		final List<String> progress = new ArrayList<String>();
		TradeResult completed;
		TradeResult failed;
		/**
		 * Set by both onStart and onComplete().
		 */
		boolean started;
		int printed;
		int paperOut;
		boolean connecting;
		/**
		 * Null unless a test sets it; onReceiptReady hands it back as the e-receipt phone.
		 */
		String receiptPhone;

		public void onStart() {
			started = true;
		}

		public void onProgress(String message) {
			progress.add(message);
		}

		public void onMessage(String message) {
			progress.add(message);
		}

		public void onComplete() {
			started = true;
		}

		/**
		 * onComplete(result) and onSuccess both store the answer; onFailed and onFailure both
		 * store the failure, so either pair makes done() true.
		 */
		public void onComplete(TradeResult result) {
			completed = result;
		}

		public void onFailed(TradeResult result) {
			failed = result;
		}

		public void onSuccess(TradeResult result) {
			completed = result;
		}

		public void onFailure(TradeResult result) {
			failed = result;
		}

		public void onReceiptReady(EmvListener trade) {
			trade.onSmsTelephone(receiptPhone);
		}

		public void onSignRequired(SignData trade, TradeInfoForSign info) {
			// Any signature request is answered with three fixed bytes as the image.
			trade.onImageData(new byte[] { 1, 2, 3 });
		}

		public void onPrintStart() {
			printed++;
		}

		public void onPaperOut(PaperOutEvent event) {
			// Clears the reader error property before cancelling, so a paper-out it caused doesn't
			// come back on the next print.
			paperOut++;
			System.clearProperty("norvedex.reader.error");
			event.onCancel();
		}

		public void onConnecting() {
			connecting = true;
		}

		boolean done() {
			// Either result ends the wait; a trade reporting both keeps both fields.
			return completed != null || failed != null;
		}

		TradeResult answered() {
			// Fails with the failure's description when no answer came.
			assertNotNull("expected a server answer, got failure: "
					+ (failed == null ? null : failed.getFailedDescription()), completed);
			return completed;
		}

		TradeResult failure() {
			assertNotNull("expected a failure, got answer: "
					+ (completed == null ? null : completed.getServerReturnCode()), failed);
			return failed;
		}

		/**
		 * Used in assertion messages: server code and description, failure text and progress.
		 */
		public String toString() {
			return "completed=" + (completed == null ? null : completed.getServerReturnCode() + "/" + completed.getResultDescription())
					+ " failed=" + (failed == null ? null : failed.getFailedDescription()) + " progress=" + progress;
		}
	}
}
