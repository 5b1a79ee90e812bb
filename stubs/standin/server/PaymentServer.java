/*
 * Stand-in: the payment server (TLS, port 29100), which can't be had. Frames are a 2-byte big-endian length and a
 * JSON request (GBK; UTF-8 for the 926 order messages), with an 8-byte MAC after it except at check-in (900)
 * and in the plain order query (937).
 * Replies are [length][JSON body][MAC], the MAC being PosCrypto.mac(MacKey, PosCrypto.fold(body)) with the MAC key
 * the terminal got at check-in. Every answer comes from Records: cards, balances, PINs, the trades recorded so far.
 * Several frames may come on one connection.
 */
package standin.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import standin.PosCrypto;

final class PaymentServer {

	private static final Charset GBK = Charset.forName("GBK");
	/** Trades that take money from the card (and, for transfers and repayments, give it to account2). */
	private static final int[] DEBITS = { 901, 909, 910, 911, 913, 914, 916, 918, 920, 923, 927, 929, 930, 933, 934 };
	/** A reply of null means: answer nothing and drop the connection (the card's issuer is down). */
	private static final String DROP = "DROP";

	private final Records r;
	private String lastPsam;

	PaymentServer(Records records) {
		this.r = records;
	}

	private static final class Req {
		byte[] raw, mac;
		String text;
		JSONObject json;
		final Map<String, Object> low = new HashMap<String, Object>();

		String s(String key) {
			Object v = low.get(key.toLowerCase());
			return v == null ? null : v.toString();
		}

		int i(String key) {
			try {
				return Integer.parseInt(s(key).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		String connPsam = null;
		while (true) {
			byte[] payload;
			try {
				payload = new byte[in.readUnsignedShort()];
			} catch (EOFException e) {
				return;
			}
			in.readFully(payload);
			Req q = decode(payload);
			String psam = q.s("psam_no") != null ? q.s("psam_no") : connPsam != null ? connPsam : lastPsam;
			connPsam = psam;
			byte[] frame;
			synchronized (r) {
				frame = handle(q, psam);
			}
			if (frame == null) {
				return;
			}
			out.write(frame);
			out.flush();
		}
	}

	private static Req decode(byte[] payload) {
		Req q = new Req();
		int n = payload.length;
		String latin = new String(payload, StandardCharsets.ISO_8859_1);
		Charset cs = latin.matches("(?s).*\"trans_type\"\\s*:\\s*926\\b.*") ? StandardCharsets.UTF_8 : GBK;
		q.raw = payload;
		if (n > 9 && payload[n - 9] == '}') {
			try {
				q.json = JSON.parseObject(new String(payload, 0, n - 8, cs));
				q.raw = Arrays.copyOf(payload, n - 8);
				q.mac = Arrays.copyOfRange(payload, n - 8, n);
			} catch (RuntimeException e) {
				q.json = null;
			}
		}
		q.text = new String(q.raw, cs);
		if (q.json == null) {
			q.json = JSON.parseObject(q.text);
		}
		for (Map.Entry<String, Object> e : q.json.entrySet()) {
			q.low.put(e.getKey().toLowerCase(), e.getValue());
		}
		return q;
	}

	private byte[] handle(Req q, String psam) throws Exception {
		int type = q.i("trans_type");
		System.err.println("StandInServer payment: " + type + " from " + psam);
		Records.ReaderKeys k = psam == null ? null : r.readers.get(psam);
		JSONObject o = new JSONObject(true);
		o.put("trans_type", type);
		String code;
		if (type == 900) {
			code = checkIn(q, o);
			k = psam == null ? null : r.readers.get(psam);
		} else if (k == null || k.mac == null) {
			code = "77";
		} else if (q.mac == null ? type != 937 : !Arrays.equals(q.mac, PosCrypto.mac(k.mac, PosCrypto.fold(q.raw)))) {
			code = "A0";
		} else {
			r.terminalTrace = Math.max(r.terminalTrace, q.i("trace"));
			try {
				code = dispatch(type, q, k, psam, o);
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = "30";
			}
		}
		if (code == DROP) {
			return null;
		}
		o.put("return_code", code);
		if (!o.containsKey("return_describe")) {
			o.put("return_describe", describe(code));
		}
		for (String f : new String[] { "merchant_name", "holder_name" }) {
			if (o.get(f) != null) {
				o.put(f, new String(o.getString(f).getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
			}
		}
		for (String f : new String[] { "trans_name", "bank_name", "return_describe", "fIELD57Data", "mall_order_json" }) {
			if (o.get(f) != null) {
				o.put(f, new String(o.getString(f).getBytes(GBK), StandardCharsets.ISO_8859_1));
			}
		}
		// the rest goes as \\u escapes: the app reads the body as ISO-8859-1 text
		StringBuilder text = new StringBuilder();
		for (char c : o.toJSONString().toCharArray()) {
			text.append(c > 0xFF ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		byte[] body = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		byte[] mac = PosCrypto.mac(k == null || k.mac == null ? new byte[16] : k.mac, PosCrypto.fold(body));
		byte[] frame = new byte[2 + body.length + 8];
		frame[0] = (byte) ((body.length + 8) >> 8);
		frame[1] = (byte) (body.length + 8);
		System.arraycopy(body, 0, frame, 2, body.length);
		System.arraycopy(mac, 0, frame, 2 + body.length, 8);
		return frame;
	}

	private static String describe(String code) {
		String[][] texts = { { "00", "交易成功" }, { "12", "无效交易" }, { "13", "无效金额" }, { "14", "无效卡号" },
				{ "25", "找不到原始交易" }, { "30", "报文格式错误" }, { "41", "挂失卡" }, { "51", "余额不足" }, { "54", "过期卡" }, { "55", "密码错" },
				{ "61", "超出金额限制" }, { "64", "原始金额错误" }, { "77", "请向网络中心签到" }, { "96", "系统故障" },
				{ "97", "终端未登记" }, { "A0", "MAC校验错" }, { "TB", "单笔交易金额超限" }, { "TC", "累计交易金额超限" },
				{ "TD", "累计交易笔数超限" }, { "RD", "充值失败" } };
		for (String[] t : texts) {
			if (t[0].equals(code)) {
				return t[1];
			}
		}
		return "";
	}

	private String checkIn(Req q, JSONObject o) {
		String psam = q.s("psam_no");
		Records.ReaderKeys k = psam == null ? null : r.readers.get(psam);
		if (k == null || k.master == null) {
			return "97";
		}
		k.mag = r.randomKey(16);
		k.pin = r.randomKey(16);
		k.mac = r.randomKey(16);
		lastPsam = psam;
		o.put("merchant_id", r.get("merchant.id", ""));
		o.put("terminal_id", r.get("terminal.id", ""));
		o.put("merchant_name", r.get("merchant.name", ""));
		o.put("trace", r.terminalTrace);
		o.put("lBatchNo", r.batch);
		o.put("magKey", PosCrypto.hex(PosCrypto.encrypt(k.master, k.mag)));
		o.put("pinKey", PosCrypto.hex(PosCrypto.encrypt(k.master, k.pin)));
		o.put("macKey", PosCrypto.hex(PosCrypto.encrypt(k.master, k.mac)));
		byte[] session = r.randomKey(16);
		o.put("sesKeyC", PosCrypto.hex(PosCrypto.encrypt(k.master, session)));
		o.put("sesKeyP", PosCrypto.hex(session));
		o.put("eMVParaVer", String.valueOf(r.aids.isEmpty() ? 0 : r.aids.lastKey()));
		o.put("eMVKeyVer", String.valueOf(r.capks.isEmpty() ? 0 : r.capks.lastKey()));
		return "00";
	}

	private String dispatch(int type, Req q, Records.ReaderKeys k, String psam, JSONObject o) throws Exception {
		switch (type) {
		case 906: {
			Map.Entry<Integer, String> aid = r.aids.higherEntry(q.i("EMVParaVer"));
			Map.Entry<Integer, String> capk = r.capks.higherEntry(q.i("EMVKeyVer"));
			o.put("eMVPara", aid == null ? "" : block(aid.getKey(), aid.getValue()));
			o.put("eMVKey", capk == null ? "" : block(capk.getKey(), capk.getValue()));
			o.put("eMVParaVer", String.valueOf(r.aids.isEmpty() ? 0 : r.aids.lastKey()));
			o.put("eMVKeyVer", String.valueOf(r.capks.isEmpty() ? 0 : r.capks.lastKey()));
			return "00";
		}
		case 907: {
			Records.Trade t = r.findTrade(psam, null, q.i("old_trace"), DEBITS);
			if (t == null) {
				return "25";
			}
			t.tc = q.s("EMVTC");
			return "00";
		}
		case 920:
			return offline(q, psam, o);
		case 904:
			return reversal(q, psam, o);
		case 903:
		case 902:
			return voidOrRefund(type, q, k, psam, o);
		case 905: {
			Records.Card c = r.card(q.s("pan"));
			String code = cardCheck(q, k, c);
			if (code != null) {
				return code;
			}
			reply(o, q, null, c);
			o.put("addi_amount", (c.balance < 0 ? "D" : "C") + String.format("%012d", Math.abs(c.balance)));
			return "00";
		}
		case 932: {
			Records.Card c = r.card(q.s("pan"));
			if (c == null) {
				return "14";
			}
			o.put("pan", c.pan);
			o.put("holder_name", c.holder);
			return "00";
		}
		case 937:
			o.put("merchant_id", r.get("merchant.id", ""));
			o.put("terminal_id", r.get("terminal.id", ""));
			o.put("trace", q.i("trace"));
			return "00";
		case 912:
		case 915:
		case 917:
		case 919:
			return query(type, q, psam, o);
		case 924:
			o.put("telephone", q.s("telephone"));
			if (!isPhone(q.s("telephone"))) {
				o.put("host_ret_code", "0001");
				return "RD";
			}
			// number|operator (1 mobile, 2 unicom, 3 telecom, by the number's prefix)|text, as the app splits it
			String prefix = q.s("telephone").substring(0, 3);
			String operator = "133 153 180 181 189 177 173".contains(prefix) ? "3"
					: "130 131 132 155 156 185 186 176 145".contains(prefix) ? "2" : "1";
			o.put("pay_msg", q.s("telephone") + "|" + operator + "|可以充值");
			return "00";
		case 926:
			return order(q, o);
		default:
			for (int d : DEBITS) {
				if (d == type) {
					return debit(type, q, k, psam, o);
				}
			}
			return "12";
		}
	}

	private static String block(int version, String tlvHex) {
		return String.format("%08d%04X", version, tlvHex.length() / 2) + tlvHex;
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static String name(int type) {
		switch (type) {
		case 902: return "消费撤销";
		case 903: return "退货";
		case 904: return "冲正";
		case 905: return "余额查询";
		case 909: return "招行理财";
		case 910: return "烟草消费";
		case 911: return "信用卡还款";
		case 913: return "农商理财";
		case 914: return "超级转账";
		case 916: return "手机充值";
		case 918: return "新兴手机充值";
		case 920: return "脱机消费";
		case 923: return "超级转账(对公)";
		case 927: return "订单消费";
		case 929: return "TAXI消费";
		case 930: return "助农取款";
		case 933: return "易转账";
		case 934: return "内蒙出租车";
		default: return "消费";
		}
	}

	/** Card, status, expiry, track 2 and PIN block against the records; null when all hold. */
	private String cardCheck(Req q, Records.ReaderKeys k, Records.Card c) {
		if (c == null) {
			return "14";
		}
		if (c.status.equals("lost")) {
			return "41";
		} else if (c.status.equals("issuer-error")) {
			return "96";
		} else if (c.status.equals("issuer-down")) {
			return DROP;
		}
		if (c.expiry.length() == 4 && c.expiry.compareTo(new SimpleDateFormat("yyMM").format(Calendar.getInstance().getTime())) < 0) {
			return "54";
		}
		String track2 = q.s("track2");
		if (track2 != null && track2.length() > 0) {
			String clear = track2;
			if (track2.matches("[0-9A-Fa-f]+") && track2.length() % 16 == 0 && k.mag != null) {
				// the reader's cipher: track digits packed two to a byte, D for '=', F-padded
				String d = PosCrypto.hex(PosCrypto.decrypt(k.mag, PosCrypto.hex(track2)));
				if (d.matches("[0-9]+D[0-9]*F*")) {
					clear = d.replace('D', '=').replace("F", "");
				}
			}
			if (!clear.split("[=Dd]", 2)[0].equals(c.pan)) {
				return "14";
			}
		}
		String pinBlock = q.s("passwd");
		if (pinBlock != null && pinBlock.length() > 0) {
			byte[] clear = PosCrypto.decrypt(k.pin, PosCrypto.hex(pinBlock));
			if (!Arrays.equals(clear, PosCrypto.clearPinBlock(c.pin, c.pan))) {
				return "55";
			}
		}
		return null;
	}

	private static long amount(String s) {
		try {
			return s == null ? 0 : s.contains(".") ? Records.cents(s) : Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** What is left of the per-cycle limit for this card kind ("credit" or "debit"), in cents. */
	static long surplus(Records r, String kind) {
		return Records.cents(r.get("limit." + kind + ".perCycle", "0")) - used(r, kind)[0];
	}

	private static long[] used(Records r, String kind) {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, 1 - Integer.parseInt(r.get("limit." + kind + ".cycleDays", "1")));
		String start = new SimpleDateFormat("yyyyMMdd").format(from.getTime());
		long sum = 0, count = 0;
		for (Records.Trade t : r.trades) {
			if (kind.equals(t.kind) && "00".equals(t.state) && t.transType != 902 && t.transType != 903 && t.date.compareTo(start) >= 0) {
				sum += t.amount;
				count++;
			}
		}
		return new long[] { sum, count };
	}

	private Records.Trade record(int type, Req q, String psam, Records.Card c, long amount) {
		Records.Trade t = r.newTrade(type, name(type));
		t.pan = q.s("pan");
		t.amount = amount;
		t.trace = q.i("trace");
		t.oldTrace = q.i("old_trace");
		t.psam = psam;
		t.businessCode = q.s("business_code");
		t.account2 = q.s("account2");
		t.telephone = q.s("telephone");
		t.orderNo = q.s("order_number");
		if (c != null) {
			t.kind = c.type;
			t.expiry = c.expiry;
			t.bankName = c.bank;
			t.bankId = c.bankId;
		}
		return t;
	}

	private void reply(JSONObject o, Req q, Records.Trade t, Records.Card c) {
		Calendar now = Calendar.getInstance();
		o.put("amount", String.format("%012d", t != null ? t.amount : amount(q.s("amount"))));
		o.put("pan", q.s("pan"));
		o.put("trace", q.i("trace"));
		o.put("invoice", q.i("invoice"));
		o.put("lBatchNo", r.batch);
		o.put("old_trace", q.i("old_trace"));
		o.put("host_date", t != null ? t.date : new SimpleDateFormat("yyyyMMdd").format(now.getTime()));
		o.put("host_time", t != null ? t.time : new SimpleDateFormat("HHmmss").format(now.getTime()));
		o.put("merchant_id", r.get("merchant.id", ""));
		o.put("terminal_id", r.get("terminal.id", ""));
		o.put("merchant_name", r.get("merchant.name", ""));
		o.put("acq_bank_id", r.get("bank.acqId", ""));
		if (t != null) {
			o.put("retriRefNum", t.refNum);
			o.put("posp_trace", t.refNum.substring(6));
			o.put("trans_name", t.name);
		}
		if (c != null) {
			o.put("bank_id", c.bankId);
			o.put("bank_name", c.bank);
			o.put("expire_date", c.expiry);
		}
		for (String f : new String[] { "account2", "holder_name2", "telephone", "order_number", "business_code", "pos_date", "pos_time" }) {
			if (q.s(f) != null) {
				o.put(f, q.s(f));
			}
		}
	}

	private String debit(int type, Req q, Records.ReaderKeys k, String psam, JSONObject o) {
		Records.Card c = r.card(q.s("pan"));
		long amount = amount(q.s("amount"));
		Records.Trade t = record(type, q, psam, c, amount);
		String code = cardCheck(q, k, c);
		if (code == null && (type == 916 || type == 918) && !isPhone(q.s("telephone"))) {
			o.put("host_ret_code", "0001");
			code = "RD";
		}
		if (code == null && amount <= 0) {
			code = "13";
		}
		if (code == null) {
			long perTrans = Records.cents(r.get("limit." + c.type + ".perTrans", "0"));
			long perCycle = Records.cents(r.get("limit." + c.type + ".perCycle", "0"));
			long count = Long.parseLong(r.get("limit." + c.type + ".countPerCycle", "0"));
			long[] used = used(r, c.type);
			if (perTrans > 0 && amount > perTrans) {
				code = "TB";
			} else if (perCycle > 0 && used[0] + amount > perCycle) {
				code = "TC";
			} else if (count > 0 && used[1] + 1 > count) {
				code = "TD";
			} else if (c.balance < amount) {
				code = "51";
			}
		}
		t.state = code == null ? "00" : "10";
		t.code = code == null ? "00" : code;
		if (code == DROP) {
			return DROP;
		}
		if (code == null) {
			c.balance -= amount;
			Records.Card to = r.card(t.account2);
			if (to != null) {
				to.balance += amount;
			}
		}
		reply(o, q, t, c);
		String emv = q.s("EMVData");
		if (code == null && emv != null && emv.length() > 0) {
			byte[] arpc = PosCrypto.mac(k.mac, PosCrypto.fold(emv.getBytes(StandardCharsets.ISO_8859_1)));
			o.put("eMVData", "910A" + PosCrypto.hex(arpc) + "3030");
		}
		if (type == 918) {
			o.put("host_ret_code", code == null ? "0000" : o.containsKey("host_ret_code") ? o.getString("host_ret_code") : code);
		}
		if ((type == 914 || type == 923) && code != null) {
			o.put("fIELD57Data", "AB" + describe(code));
		}
		return code == null ? "00" : code;
	}

	/** Gives back what a trade took (or takes back what it gave): voids, refunds and reversals. */
	private void undo(Records.Trade t) {
		Records.Card c = r.card(t.pan);
		long sign = (t.transType == 902 || t.transType == 903) ? -1 : 1;
		if (c != null) {
			c.balance += sign * t.amount;
		}
		Records.Card to = r.card(t.account2);
		if (to != null && sign > 0) {
			to.balance -= t.amount;
		}
		if (t.transType == 903 && t.original != null) {
			t.original.refunded -= t.amount;
		} else if (t.transType == 902 && t.original != null) {
			t.original.state = "00";
		}
	}

	private String voidOrRefund(int type, Req q, Records.ReaderKeys k, String psam, JSONObject o) {
		Records.Trade orig = r.findTrade(psam, q.s("OldRetriRefNum"), q.i("old_trace"), DEBITS);
		Records.Card c = r.card(q.s("pan"));
		long amount = type == 902 ? (orig == null ? 0 : orig.amount) : amount(q.s("amount"));
		Records.Trade t = record(type, q, psam, c, amount);
		t.original = orig;
		String code = cardCheck(q, k, c);
		if (code == null && (orig == null || !"00".equals(orig.state) || !c.pan.equals(orig.pan))) {
			code = "25";
		} else if (code == null && type == 902 && (orig.refunded > 0
				|| (amount(q.s("amount")) > 0 && amount(q.s("amount")) != orig.amount))) {
			code = "64";
		} else if (code == null && type == 903 && (amount <= 0 || amount > orig.amount - orig.refunded)) {
			code = "61";
		}
		t.state = code == null ? "00" : "10";
		t.code = code == null ? "00" : code;
		if (code == DROP) {
			return DROP;
		}
		if (code == null) {
			c.balance += amount;
			if (type == 902) {
				orig.state = "20";
			} else {
				orig.refunded += amount;
			}
		}
		reply(o, q, t, c);
		if (orig != null) {
			o.put("old_trans_type", orig.transType);
		}
		return code == null ? "00" : code;
	}

	private String reversal(Req q, String psam, JSONObject o) {
		int[] types = Arrays.copyOf(DEBITS, DEBITS.length + 2);
		types[DEBITS.length] = 902;
		types[DEBITS.length + 1] = 903;
		Records.Trade orig = r.findTrade(psam, null, q.i("old_trace"), types);
		Records.Trade t = record(904, q, psam, null, orig == null ? 0 : orig.amount);
		if (orig == null) {
			t.state = "10";
			reply(o, q, t, null);
			return "25";
		}
		if ("00".equals(orig.state)) {
			undo(orig);
			orig.state = "10";
		}
		t.pan = orig.pan;
		t.original = orig;
		reply(o, q, t, r.card(orig.pan));
		o.put("pan", orig.pan);
		o.put("retriRefNum", orig.refNum);
		o.put("old_trans_type", orig.transType);
		return "00";
	}

	private String offline(Req q, String psam, JSONObject o) {
		String tc = q.s("EMVTC");
		for (Records.Trade t : r.trades) {
			if (t.transType == 920 && tc != null && tc.equals(t.tc)) {
				reply(o, q, t, r.card(t.pan));
				return "00";
			}
		}
		Records.Card c = r.card(q.s("pan"));
		Records.Trade t = record(920, q, psam, c, amount(q.s("amount")));
		t.tc = tc;
		if (c == null) {
			t.state = "10";
			reply(o, q, t, null);
			return "14";
		}
		c.balance -= t.amount;
		reply(o, q, t, c);
		return "00";
	}

	private String query(int type, Req q, String psam, JSONObject o) {
		int[] of = type == 912 ? new int[] { 911 } : type == 915 ? new int[] { 909, 913, 914, 923 }
				: type == 917 ? new int[] { 916 } : new int[] { 918 };
		Records.Trade orig = r.findTrade(psam, null, q.i("old_trace"), of);
		if (orig == null || !orig.date.equals(q.s("date"))) {
			o.put("fIELD57Data", "AB" + describe("25"));
			return "25";
		}
		o.put("pan", orig.pan);
		o.put("amount", String.format("%012d", orig.amount));
		o.put("account2", orig.account2);
		o.put("telephone", orig.telephone);
		o.put("retriRefNum", orig.refNum);
		o.put("host_date", orig.date);
		o.put("host_time", orig.time);
		String state = "00".equals(orig.state) ? "成功" : "失败";
		// at the places the app reads it: state at 64 (31 done, 32 failed); 912: pan at 80 (30 wide), credit card at
		// 110 (20 wide); the others: phone at 110 (13 wide); then the amount in cents
		String head = String.format("%-64s%s%-14s", orig.refNum, "00".equals(orig.state) ? "31" : "32", "");
		o.put("pay_msg", head + (type == 912 ? String.format("%-30s%-20s", orig.pan, orig.account2)
				: String.format("%-30s%-13s", "", orig.telephone)) + orig.amount);
		o.put("fIELD57Data", "00".equals(orig.state) ? "" : "AB" + name(orig.transType) + state);
		// 915 and 919 are read by their return code alone: a trade that failed answers with its own code
		return (type == 915 || type == 919) && !"00".equals(orig.state) ? orig.code : "00";
	}

	/** The order messages (926): sign_code is MD5 of json_data's text as sent, spaced as the app spaces it. */
	private String order(Req q, JSONObject o) throws Exception {
		Object mallValue = q.json.get("mall_order_json");
		JSONObject mall = mallValue instanceof JSONObject ? (JSONObject) mallValue : JSON.parseObject(String.valueOf(mallValue));
		JSONObject data = mall.getJSONObject("json_data");
		String raw = rawValue(q.text, "json_data");
		String spaced = raw.replace("{", "{ ").replace(":", ": ").replace(",", ", ").replace("}", " }");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(spaced.getBytes(StandardCharsets.UTF_8));
		JSONObject add = data.getJSONObject("addtnl_data");
		Calendar now = Calendar.getInstance();
		o.put("host_date", new SimpleDateFormat("yyyyMMdd").format(now.getTime()));
		o.put("host_time", new SimpleDateFormat("HHmmss").format(now.getTime()));
		o.put("retriRefNum", String.format("%012d", r.nextRef++));
		o.put("invoice", q.i("trace"));
		o.put("trace", q.i("trace"));
		o.put("amount", q.s("amount"));
		o.put("pan", q.s("pan"));
		String host;
		JSONObject answer = add == null ? new JSONObject(true) : add;
		Map<String, String> known = null;
		for (Map<String, String> ord : r.orders.values()) {
			if (add != null && ((add.getString("order_no") != null && add.getString("order_no").equals(ord.get("order_no")))
					|| (add.getString("quary_no") != null && add.getString("quary_no").equals(ord.get("quary_no"))))) {
				known = ord;
			}
		}
		if (!PosCrypto.hex(md5).equalsIgnoreCase(mall.getString("sign_code"))) {
			host = "2002";
			o.put("return_describe", "签名错误");
		} else if ("2101".equals(data.getString("order_type"))) {
			host = known == null ? "3001" : "0000";
			if (known == null) {
				o.put("return_describe", "订单不存在");
			} else {
				answer = new JSONObject(true);
				answer.putAll(known);
			}
		} else {
			String key = data.getString("order_no") != null ? data.getString("order_no") : raw;
			host = r.notices.contains("order " + key) ? "3036" : "0000";
			r.notices.add("order " + key);
			if (known != null) {
				known.put("paid", "1");
			}
		}
		o.put("host_ret_code", host);
		o.put("trans_name", "订单信息");
		JSONObject jsonData = new JSONObject(true);
		jsonData.put("order_no", data.getString("order_no"));
		jsonData.put("order_type", data.getString("order_type"));
		jsonData.put("addtnl_data", answer);
		JSONObject replyMall = new JSONObject(true);
		replyMall.put("json_data", jsonData.toJSONString());
		o.put("mall_order_json", replyMall.toJSONString());
		return "00";
	}

	/** The text of a JSON object value as it stands in the message (not re-serialized). */
	static String rawValue(String text, String key) {
		int i = text.indexOf("\"" + key + "\"");
		i = text.indexOf('{', i);
		int depth = 0;
		boolean str = false;
		for (int j = i; j < text.length(); j++) {
			char c = text.charAt(j);
			if (str) {
				if (c == '\\') {
					j++;
				} else if (c == '"') {
					str = false;
				}
			} else if (c == '"') {
				str = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				return text.substring(i, j + 1);
			}
		}
		return "";
	}
}
