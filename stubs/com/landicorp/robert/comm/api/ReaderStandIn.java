/*
 * Stand-in for the card reader itself (an M35 reached through CommunicationManagerBase), which can't
 * be had. It answers each command frame of com.landicorp.mpos.reader.CommandPacker / AIPPacker with
 * the reply BasicReader's parser expects, and keeps what a reader keeps: keys, AIDs and CA keys,
 * offline contactless records, printed pages (as many copies as the print command's FF11 asks for),
 * displayed text, firmware and the version its header names.
 *
 * Frames: a bare command FF ch al ly lenHi lenLo data 00; a wrapped one FD 01 idx 00 len frame MAC4 00
 * (MAC4 = first 4 bytes of MacUtils.calculateMac(frame, link key)). Replies: bare data SW1 SW2;
 * wrapped inner MAC4(inner) 90 00 with inner = data SW1 SW2, or C2 01 alone when the request's MAC
 * is wrong. The link key is ByteUtil.convertKey of the session key (null, i.e. zeros, until loaded).
 *
 * Keys (PosCrypto, 3DES ECB, 16-byte keys):
 *  8B 01 terminal authentication data (reply) = n | hardware SN (n ASCII bytes) | RT (8 random bytes)
 *  8B 02 server authentication data (request) = encrypt(TRANSPORT_KEY, RT), 8 bytes
 *  8B 03 key-load request (reply)            = n | hardware SN (only after a good 8B 02)
 *  8B 04 master key (request)                = encrypt(TRANSPORT_KEY, MK) 16 bytes | KCV 4 bytes,
 *        KCV = first 4 bytes of encrypt(MK, 8 zero bytes); MK is kept at index 1.
 *  8A 01 working keys (request) = masterIdx | keyId | encrypt(MK, key): layout 01 track (MagKey),
 *        02 PIN, 03 keyId 0 MAC, 03 keyId 1 or layout 04 session key (SesKeyC; SesKeyP is the same
 *        key in clear, for the app's side of the link).
 *  MAC = PosCrypto.mac(MAC key, 8-byte block); PIN block = encrypt(PIN key, clearPinBlock(pin, PAN));
 *  track 2 cipher = encrypt(track key, track 2 digits with D for '=', F-padded to 16 digits).
 *
 * Settings, read at each command (system properties):
 *  norvedex.reader.card   mag | ic | rf (default mag): the card presented
 *  norvedex.reader.pan    (6217000000000000001), norvedex.reader.expiry YYMM (2512),
 *  norvedex.reader.seq    card sequence number (001), norvedex.reader.track3 (none),
 *  norvedex.reader.aid    the card's applications, comma-separated (A000000333010101); the reader
 *        selects one among the AIDs loaded into it; without one, an IC card falls back to the
 *        stripe and a contactless card fails,
 *  norvedex.reader.pin    (123456), norvedex.reader.cvm EMV CVM byte, 01 online PIN (01),
 *  norvedex.reader.qpboc  offline | online (offline): the contactless card's decision,
 *  norvedex.reader.signature  yes | none | phone (yes): whether the cardholder signs on the reader
 *        (none: the pad gives an empty signature; phone: a reader without a pad, whose
 *        capability lacks e-signature, so the app takes the signature on the phone),
 *  norvedex.reader.error  cancel (8E11) | timeout (no answer) | nocard (8E50) on waiting card,
 *        contactless start, PIN and signature; nopaper (8E31) on print; badmac: every wrapped
 *        reply carries a wrong MAC.
 *  norvedex.reader.masterKey  hex of a master key already in the reader at index 1 (none).
 */
package com.landicorp.robert.comm.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPPacker;
import com.landicorp.mpos.util.ByteUtil;
import com.landicorp.mpos.util.HexUtil;
import com.landicorp.mpos.util.MacUtils;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PosCrypto;

public final class ReaderStandIn {

	/** One page of a printed copy as the reader received it. */
	public static final class Page {
		public final int page, type, align, zoom;
		public final byte[] content;

		Page(int page, int type, int align, int zoom, byte[] content) {
			this.page = page;
			this.type = type;
			this.align = align;
			this.zoom = zoom;
			this.content = content;
		}

		/** Text pages as text; a signature page as its size. */
		public String text() {
			return type == 0 ? new String(content, GBK) : "[signature " + content.length + " bytes]";
		}
	}

	private static final Charset GBK = Charset.forName("GBK");
	private static final int SW_OK = 0x9000, SW_CANCEL = 0x8E11, SW_CANCELLED = 0x8E12,
			SW_UNSUPPORTED = 0x8E13, SW_TIMEOUT = 0x8E10, SW_NO_RECORD = 0x8E22, SW_NO_PAPER = 0x8E31,
			SW_NO_CARD = 0x8E50, SW_KEY_CHECK = 0xCA02, SW_KEY_LOAD = 0xCA03, SW_NO_KEY = 0xCA04;
	private static final String SN = "SN0001", HARDWARE_SN = "HW0001", FIRST_VERSION = "V01.00.A01";
	private static final SecureRandom RANDOM = new SecureRandom();

	private static final byte[][] masterKeys = new byte[256][];
	private static byte[] trackKey, pinKey, macKey, sessionKey;
	private static byte[] challenge;
	private static boolean serverAuthenticated;
	private static final List<byte[]> aids = new ArrayList<byte[]>();
	private static final List<byte[]> caKeys = new ArrayList<byte[]>();
	private static byte[] paramVersion = new byte[4], keyVersion = new byte[4];
	private static byte[] onlineDol, responseDol;
	private static Hashtable<String, TlvItem> trade = new Hashtable<String, TlvItem>();
	private static byte[] selected;
	private static final List<byte[]> flows = new ArrayList<byte[]>();
	private static final List<Page> printed = new ArrayList<Page>();
	private static final List<String> displayed = new ArrayList<String>();
	private static byte[] firmware;
	private static String version = FIRST_VERSION;
	private static final Timer timer = new Timer("reader-standin", true);
	private static Pending pending;

	private ReaderStandIn() {
	}

	// ---- what a test can read back, and a fresh reader between tests

	public static synchronized List<Page> printedPages() {
		return new ArrayList<Page>(printed);
	}

	public static synchronized List<String> displayedText() {
		return new ArrayList<String>(displayed);
	}

	public static synchronized int offlineFlowCount() {
		return flows.size();
	}

	public static synchronized byte[] firmware() {
		return firmware;
	}

	public static synchronized void reset() {
		Arrays.fill(masterKeys, null);
		trackKey = pinKey = macKey = sessionKey = challenge = null;
		serverAuthenticated = false;
		aids.clear();
		caKeys.clear();
		paramVersion = new byte[4];
		keyVersion = new byte[4];
		onlineDol = responseDol = null;
		flows.clear();
		printed.clear();
		displayed.clear();
		firmware = null;
		version = FIRST_VERSION;
	}

	/** The image's header line names its version ("M35 FIRMWARE V02.00.A01"); the reader then runs it. */
	public static synchronized void firmwareWritten(byte[] image) {
		firmware = image;
		String head = new String(image, 0, Math.min(image.length, 64), Charset.forName("ISO-8859-1")).split("\n")[0];
		Matcher m = Pattern.compile(" FIRMWARE (V\\p{XDigit}{2}\\.\\p{XDigit}{2}\\.\\p{Alnum}{2,})$").matcher(head);
		if (m.find()) {
			version = m.group(1);
		}
	}

	// ---- the link

	private static final class Pending extends TimerTask {
		final CommunicationCallBack cb;
		final boolean wrapped;

		Pending(CommunicationCallBack cb, boolean wrapped) {
			this.cb = cb;
			this.wrapped = wrapped;
		}

		@Override
		public void run() {
			synchronized (ReaderStandIn.class) {
				if (pending != this) {
					return;
				}
				pending = null;
			}
			cb.onTimeout();
		}
	}

	/** A command in; its answer (or, for a time-out, nothing until the time-out) to the callback. */
	static void exchange(byte[] req, CommunicationCallBack cb) {
		byte[] reply;
		synchronized (ReaderStandIn.class) {
			reply = answer(req, cb);
		}
		if (reply != null) {
			cb.onReceive(reply);
		}
	}

	/** The command being waited on is dropped: the reader says it was cancelled by the user. */
	static void cancel() {
		Pending p;
		synchronized (ReaderStandIn.class) {
			p = pending;
			pending = null;
		}
		if (p != null) {
			p.cancel();
			p.cb.onReceive(frame(p.wrapped, null, SW_CANCEL));
		}
	}

	private static byte[] answer(byte[] req, CommunicationCallBack cb) {
		if ((req[0] & 0xFF) == 0xFD && req[1] == 0x01) {
			int len = ((req[4] & 0xFF) << 8 | (req[5] & 0xFF)) - 4;
			byte[] frame = Arrays.copyOfRange(req, 6, 6 + len);
			if (!Arrays.equals(Arrays.copyOfRange(req, 6 + len, 10 + len), mac4(frame))) {
				return new byte[] { (byte) 0xC2, 0x01 };
			}
			return command(frame, true, cb);
		} else if ((req[0] & 0xFF) == 0xFF) {
			return command(req, false, cb);
		}
		// F6 00 07 ...: the switch to firmware update mode, answered as the app will read it
		return frame(AIPPacker.getEncryptTag() == 1, null, SW_OK);
	}

	private static byte[] frame(boolean wrapped, byte[] data, int sw) {
		int n = data == null ? 0 : data.length;
		byte[] inner = Arrays.copyOf(data == null ? new byte[0] : data, n + 2);
		inner[n] = (byte) (sw >> 8);
		inner[n + 1] = (byte) sw;
		if (!wrapped) {
			return inner;
		}
		byte[] mac = mac4(inner);
		if ("badmac".equals(setting("error", ""))) {
			mac[0] ^= 0x55;
		}
		return concat(inner, mac, new byte[] { (byte) 0x90, 0x00 });
	}

	private static byte[] mac4(byte[] data) {
		try {
			byte[] key = sessionKey == null ? null
					: HexUtil.toHex(ByteUtil.convertKey(HexUtil.toHex(sessionKey)));
			return Arrays.copyOf(MacUtils.calculateMac(data, key), 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] masterKey(int index) {
		String preset = setting("masterKey", "");
		if (index == 1 && masterKeys[1] == null && preset.length() == 32) {
			masterKeys[1] = HexUtil.hexToBytes(preset);
		}
		return masterKeys[index];
	}

	private static String setting(String name, String dflt) {
		return System.getProperty("norvedex.reader." + name, dflt);
	}

	// ---- the commands

	private static byte[] command(byte[] f, boolean w, CommunicationCallBack cb) {
		int ch = f[1] & 0xFF, al = f[2] & 0xFF, ly = f[3] & 0xFF;
		int len = (f[4] & 0xFF) << 8 | (f[5] & 0xFF);
		byte[] data = Arrays.copyOfRange(f, 6, 6 + len);
		Hashtable<String, TlvItem> in = TlvUtil.parse(data);
		String error = setting("error", "");
		boolean user = (ch == 0x01 && al == 0x01) || (ch == 0x81 && al == 0x20) || (ch == 0x8A && al == 0x03)
				|| ch == 0x11;
		if (user && "cancel".equals(error)) {
			return frame(w, null, SW_CANCEL);
		} else if (user && "timeout".equals(error)) {
			pending = new Pending(cb, w);
			timer.schedule(pending, 200);
			return null;
		} else if (user && "nocard".equals(error) && ch != 0x8A && ch != 0x11) {
			return frame(w, null, SW_NO_CARD);
		}
		switch (ch << 16 | al << 8) {
		case 0x000400:
			return frame(w, deviceInfo(), SW_OK);
		case 0x000300:
			return frame(w, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).getBytes(), SW_OK);
		case 0x010100:
			return waitingCard(w, in);
		case 0x8A0500:
			return frame(w, tlv("FF03", pan().getBytes()), SW_OK);
		case 0x8A0400:
			return trackCipher(w);
		case 0x8A0300:
			return inputPin(w, in);
		case 0x8A0200:
			if (macKey == null) {
				return frame(w, null, SW_NO_KEY);
			}
			return frame(w, tlv("FF0E", PosCrypto.mac(macKey, in.get("FF72").getValue())), SW_OK);
		case 0x8A0100:
			return loadKey(w, ly, data);
		case 0x8B0000:
			return frame(w, new byte[] { masterKey(1) != null ? (byte) 1 : (byte) 0xFF }, SW_OK);
		case 0x8B0100:
		case 0x8B0200:
		case 0x8B0300:
		case 0x8B0400:
			return keyDownload(w, al, data);
		case 0x810700:
			if (in.get("FF55").getValue()[0] == 1) {
				onlineDol = in.get("FF56").getValue();
			} else {
				responseDol = in.get("FF56").getValue();
			}
			return frame(w, null, SW_OK);
		case 0x810100:
			aids.clear();
			return frame(w, null, SW_OK);
		case 0x810000:
			aids.add(data);
			paramVersion = max(paramVersion, in.get("DF25"));
			return frame(w, null, SW_OK);
		case 0x810400:
			caKeys.clear();
			return frame(w, null, SW_OK);
		case 0x810200:
			caKeys.add(data);
			keyVersion = max(keyVersion, in.get("DF25"));
			return frame(w, null, SW_OK);
		case 0x811000:
			trade = in;
			return frame(w, tlv("FF71", new byte[] { (byte) (select() ? 0xA0 : 0xFE) }), SW_OK);
		case 0x811200:
			return frame(w, concat(tlv("FF71", new byte[] { (byte) 0xA0 }),
					tlv("FF6C", HexUtil.hexToBytes(setting("cvm", "01"))), tlv("FF03", pan().getBytes()),
					tlv("57", track2().getBytes()), tlv("5F24", expiry().getBytes()),
					tlv("5F34", seq().getBytes())), SW_OK);
		case 0x811300:
			return frame(w, concat(tlv("FF71", new byte[] { 2 }),
					tlv("FF56", concat(new byte[1], dolData(onlineDol, "80")))), SW_OK);
		case 0x811400:
			return emvComplete(w, in);
		case 0x811500:
			return frame(w, null, SW_OK);
		case 0x812000:
			return qpbocStart(w, in);
		case 0x812300:
			return frame(w, tlv("FF77", HexUtil.hexToBytes(String.format("%02d", flows.size()))), SW_OK);
		case 0x812100:
		case 0x812200:
			int i = Math.max(ly, 1) - 1;
			if (i >= flows.size()) {
				return frame(w, null, SW_NO_RECORD);
			}
			if (al == 0x22) {
				flows.remove(i);
				return frame(w, null, SW_OK);
			}
			return frame(w, flows.get(i), SW_OK);
		case 0x0B0300:
			if ("nopaper".equals(error)) {
				return frame(w, null, SW_NO_PAPER);
			}
			print(in.get("FF11").getValue()[0] & 0xFF, in.get("FF12").getValue());
			return frame(w, null, SW_OK);
		case 0x0B0100:
			return frame(w, tlv("FF37", new byte[] { (byte) ("nopaper".equals(error) ? 1 : 0) }), SW_OK);
		case 0x110000:
			return frame(w, tlv("FF35", "none".equals(setting("signature", "yes")) ? new byte[0] : signature()),
					SW_OK);
		case 0x050000:
			byte[] text = in.get("FF13").getValue();
			displayed.add(new String(text, 2, text.length - 2, GBK));
			return frame(w, null, SW_OK);
		default:
			return frame(w, null, SW_UNSUPPORTED);
		}
	}

	private static byte[] deviceInfo() {
		// version Vmm.nn.PSS: DF01 mm, DF02 nn (hex), FF27 prefix P, FF26 suffix SS
		String[] v = version.substring(1).split("\\.");
		// capability FF2F: Bluetooth, printer, IC, magnetic stripe, contactless, e-signature (not for "phone")
		return concat(tlv("FF21", SN.getBytes()), tlv("FF1F", "M35".getBytes()), tlv("FF1E", HARDWARE_SN.getBytes()),
				tlv("FF27", v[2].substring(0, 1).getBytes()), tlv("FF26", v[2].substring(1).getBytes()),
				tlv("DF01", new byte[] { (byte) Integer.parseInt(v[0], 16) }),
				tlv("DF02", new byte[] { (byte) Integer.parseInt(v[1], 16) }), tlv("FF69", paramVersion),
				tlv("FF6A", keyVersion),
				tlv("FF2F", new byte[] { (byte) ("phone".equals(setting("signature", "yes")) ? 0x7C : 0xFC) }));
	}

	private static byte[] waitingCard(boolean w, Hashtable<String, TlvItem> in) {
		String card = setting("card", "mag");
		int type = "ic".equals(card) ? 2 : "rf".equals(card) ? 4 : 1;
		TlvItem mask = in.get("FF4E");
		if (mask != null && (mask.getValue()[0] & type) == 0) {
			return frame(w, null, SW_TIMEOUT);
		}
		return frame(w, tlv("FF4E", new byte[] { (byte) type }), SW_OK);
	}

	private static byte[] trackCipher(boolean w) {
		if (trackKey == null) {
			return frame(w, null, SW_NO_KEY);
		}
		byte[] out = tlv("FF24", PosCrypto.encrypt(trackKey, packedTrack(track2())));
		String track3 = setting("track3", "");
		if (track3.length() > 0) {
			out = concat(out, tlv("FF25", PosCrypto.encrypt(trackKey, packedTrack(track3))));
		}
		return frame(w, out, SW_OK);
	}

	private static byte[] inputPin(boolean w, Hashtable<String, TlvItem> in) {
		if (pinKey == null) {
			return frame(w, null, SW_NO_KEY);
		}
		String pan = HexUtil.toHexString(in.get("FF03").getValue());
		byte[] block = PosCrypto.encrypt(pinKey, PosCrypto.clearPinBlock(setting("pin", "123456"), pan));
		return frame(w, tlv("FF07", block), SW_OK);
	}

	private static byte[] loadKey(boolean w, int layout, byte[] data) {
		byte[] mk = masterKey(data[0] & 0xFF);
		if (mk == null || data.length < 10 || (data.length - 2) % 8 != 0) {
			return frame(w, null, SW_KEY_LOAD);
		}
		byte[] key = PosCrypto.decrypt(mk, Arrays.copyOfRange(data, 2, data.length));
		if (layout == 1) {
			trackKey = key;
		} else if (layout == 2) {
			pinKey = key;
		} else if (layout == 3 && data[1] == 0) {
			macKey = key;
		} else {
			sessionKey = key;
		}
		return frame(w, null, SW_OK);
	}

	private static byte[] keyDownload(boolean w, int step, byte[] data) {
		// the key server knows a reader by the hardware SN that check-in sends as psam_no
		byte[] sn = concat(new byte[] { (byte) HARDWARE_SN.length() }, HARDWARE_SN.getBytes());
		if (step == 1) {
			challenge = new byte[8];
			RANDOM.nextBytes(challenge);
			serverAuthenticated = false;
			return frame(w, concat(sn, challenge), SW_OK);
		} else if (step == 2) {
			serverAuthenticated = challenge != null
					&& Arrays.equals(data, PosCrypto.encrypt(PosCrypto.TRANSPORT_KEY, challenge));
			return frame(w, null, serverAuthenticated ? SW_OK : SW_KEY_CHECK);
		} else if (step == 3) {
			return serverAuthenticated ? frame(w, sn, SW_OK) : frame(w, null, SW_KEY_CHECK);
		}
		if (!serverAuthenticated || data.length != 20) {
			return frame(w, null, SW_KEY_CHECK);
		}
		byte[] mk = PosCrypto.decrypt(PosCrypto.TRANSPORT_KEY, Arrays.copyOf(data, 16));
		if (!Arrays.equals(Arrays.copyOfRange(data, 16, 20), Arrays.copyOf(PosCrypto.encrypt(mk, new byte[8]), 4))) {
			return frame(w, null, SW_KEY_CHECK);
		}
		masterKeys[1] = mk;
		serverAuthenticated = false;
		return frame(w, null, SW_OK);
	}

	private static byte[] emvComplete(boolean w, Hashtable<String, TlvItem> in) {
		TlvItem code = in.get("8A");
		boolean approved = code != null && "00".equals(new String(code.getValue()));
		byte[] rest = dolData(responseDol, approved ? "40" : "00");
		return frame(w, concat(tlv("FF71", new byte[] { (byte) (approved ? 0 : 1) }),
				tlv("FF56", concat(new byte[1], rest))), SW_OK);
	}

	private static byte[] qpbocStart(boolean w, Hashtable<String, TlvItem> in) {
		trade = in;
		if (!select()) {
			return frame(w, tlv("FF71", new byte[] { (byte) 0xFF }), SW_OK);
		}
		boolean offline = !"online".equals(setting("qpboc", "offline"));
		if (offline && flows.size() >= 10) {
			return frame(w, tlv("FF71", new byte[] { (byte) 0xFD }), SW_OK);
		}
		byte[] emv = dolData(null, offline ? "40" : "80");
		if (offline) {
			flows.add(concat(tlv("FF74", concat(emv, tlv("9F21", value("9F21")))), tlv("FF03", pan().getBytes()), tlv("9F02", value("9F02")),
					tlv("5F34", seq().getBytes()), tlv("5F24", HexUtil.hexToBytes(expiry()))));
		}
		String track2 = HexUtil.toHexString(packedTrack(track2()));
		return frame(w, concat(tlv("FF71", new byte[] { (byte) (offline ? 0 : 2) }), tlv("FF56", emv),
				tlv("FF03", pan().getBytes()), tlv("57", track2.getBytes()), tlv("5F34", seq().getBytes()),
				tlv("5F24", expiry().getBytes())), SW_OK);
	}

	/** Copy c (1..copies) holds the pages for every copy (page byte 0) and those for copy c. */
	private static void print(int copies, byte[] pages) {
		for (int c = 1; c <= copies; c++) {
			int i = 0;
			while (i + 8 <= pages.length && pages[i] == 0x1B && pages[i + 1] == 0x04) {
				int n = (pages[i + 6] & 0xFF) << 8 | (pages[i + 7] & 0xFF);
				if (pages[i + 2] == 0 || pages[i + 2] == c) {
					printed.add(new Page(pages[i + 2], pages[i + 3], pages[i + 4], pages[i + 5],
							Arrays.copyOfRange(pages, i + 8, i + 8 + n)));
				}
				i += 8 + n;
			}
		}
	}

	/** A 256x80 signature drawn on the reader's pad, JBIG-compressed as the reader sends it. */
	private static byte[] signature() {
		Bitmap pad = Bitmap.createBitmap(256, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 256; x++) {
			for (int y = 0; y < 80; y++) {
				pad.setPixel(x, y, Color.WHITE);
			}
		}
		for (int x = 20; x < 236; x++) {
			int y = 40 + (int) (25 * Math.sin(x / 12.0));
			pad.setPixel(x, y, Color.BLACK);
			pad.setPixel(x, y + 1, Color.BLACK);
		}
		return JBigUtil.compressBitmap(pad);
	}

	// ---- the card

	private static String pan() {
		return setting("pan", "6217000000000000001");
	}

	private static String expiry() {
		return setting("expiry", "2512");
	}

	private static String seq() {
		return setting("seq", "001");
	}

	private static String track2() {
		return pan() + "=" + expiry() + "2010000000000";
	}

	/** Track digits packed two to a byte, D for '=', F-padded to a multiple of 16 digits. */
	private static byte[] packedTrack(String track) {
		StringBuilder s = new StringBuilder(track.replace('=', 'D'));
		while (s.length() % 16 != 0) {
			s.append('F');
		}
		return HexUtil.hexToBytes(s.toString());
	}

	/**
	 * Application selection: the first of the card's applications that matches an AID loaded into
	 * the reader (its whole AID, or only the loaded AID's length where its ASI DF01 is 00).
	 */
	private static boolean select() {
		selected = null;
		for (String app : setting("aid", "A000000333010101").toUpperCase().split(",")) {
			for (byte[] loaded : aids) {
				Hashtable<String, TlvItem> aid = TlvUtil.parse(loaded);
				String t = HexUtil.toHexString(aid.get("9F06").getValue()).toUpperCase();
				TlvItem asi = aid.get("DF01");
				if (app.startsWith(t) && (app.length() == t.length() || asi != null && asi.getValue()[0] == 0)) {
					selected = HexUtil.hexToBytes(app);
					return true;
				}
			}
		}
		return false;
	}

	/** The value of a tag for this trade and card. */
	private static byte[] value(String tag) {
		TlvItem given = trade.get(tag);
		if (given != null) {
			return given.getValue();
		}
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		if ("9F02".equals(tag) || "9F03".equals(tag)) {
			return new byte[6];
		} else if ("9A".equals(tag)) {
			return HexUtil.hexToBytes(date);
		} else if ("9F21".equals(tag)) {
			return HexUtil.hexToBytes(new SimpleDateFormat("HHmmss").format(new Date()));
		} else if ("9C".equals(tag)) {
			return new byte[1];
		} else if ("9F26".equals(tag)) {
			byte[] seed = concat(pan().getBytes(), value("9F02"), value("9A"), value("9F21"));
			return PosCrypto.fold(seed);
		} else if ("9F10".equals(tag)) {
			return HexUtil.hexToBytes("07010103A00000010A01000000000000000000");
		} else if ("9F37".equals(tag)) {
			byte[] r = new byte[4];
			RANDOM.nextBytes(r);
			return r;
		} else if ("9F36".equals(tag)) {
			return new byte[] { 0, 1 };
		} else if ("95".equals(tag)) {
			return new byte[5];
		} else if ("5F2A".equals(tag) || "9F1A".equals(tag)) {
			return new byte[] { 0x01, 0x56 };
		} else if ("82".equals(tag)) {
			return new byte[] { 0x7C, 0x00 };
		} else if ("9F33".equals(tag)) {
			return new byte[] { (byte) 0xE0, (byte) 0xE1, (byte) 0xC8 };
		} else if ("9F34".equals(tag)) {
			return new byte[] { 0x42, 0x03, 0x00 };
		} else if ("9F35".equals(tag)) {
			return new byte[] { 0x22 };
		} else if ("9F1E".equals(tag)) {
			return SN.getBytes();
		} else if ("84".equals(tag)) {
			return selected;
		} else if ("9F09".equals(tag)) {
			return new byte[] { 0x00, 0x20 };
		} else if ("9F41".equals(tag)) {
			return new byte[] { 0, 0, 0, 1 };
		} else if ("5F34".equals(tag)) {
			return HexUtil.hexToBytes(String.format("%02d", Integer.parseInt(seq()) % 100));
		} else if ("57".equals(tag)) {
			return packedTrack(track2());
		} else if ("5F24".equals(tag)) {
			return HexUtil.hexToBytes(expiry() + "31");
		}
		return new byte[0];
	}

	/** The card's data for a configured DOL (count, then tags), or for the usual online data. */
	private static byte[] dolData(byte[] dol, String cid) {
		List<String> tags = new ArrayList<String>();
		if (dol != null && dol.length > 1) {
			for (TlvItem t : tagList(Arrays.copyOfRange(dol, 1, dol.length))) {
				tags.add(t.getTag());
			}
		} else {
			tags.addAll(Arrays.asList("9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A",
					"82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "5F34"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String tag : tags) {
			byte[] v = "9F27".equals(tag) ? HexUtil.hexToBytes(cid) : value(tag);
			byte[] b = new TlvItem(tag, v).toBytes();
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	/** Tags alone, one after another, as a DOL names them. */
	private static List<TlvItem> tagList(byte[] b) {
		List<TlvItem> out = new ArrayList<TlvItem>();
		int i = 0;
		while (i < b.length) {
			int t = i;
			if ((b[i++] & 0x1F) == 0x1F) {
				while (i < b.length && (b[i++] & 0x80) != 0) {
				}
			}
			out.add(new TlvItem(Arrays.copyOfRange(b, t, i), null, null));
		}
		return out;
	}

	private static byte[] max(byte[] have, TlvItem version) {
		if (version == null) {
			return have;
		}
		byte[] v = Arrays.copyOf(version.getValue(), 4);
		return HexUtil.toHexString(v).compareTo(HexUtil.toHexString(have)) > 0 ? v : have;
	}

	private static byte[] tlv(String tag, byte[] value) {
		return new TlvItem(tag, value).toBytes();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
