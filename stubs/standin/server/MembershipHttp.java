/*
 * Stand-in: the membership HTTP server (/smart/*.service on 203.0.113.10/.20:8092, the advice service on :28080)
 * and the update files (updateconfig.xml, the app package, the reader firmware), which can't be had. The app reaches
 * it through http.proxyHost/http.proxyPort, so request lines come in absolute form, and the parms= JSON comes
 * unencoded; this reads the request line itself. Answers come from Records.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class MembershipHttp {

	private final Records r;
	private final String host;
	private final int port;

	MembershipHttp(Records records, String host, int port) {
		this.r = records;
		this.host = host;
		this.port = port;
	}

	void serve(Socket s) throws Exception {
		InputStream in = s.getInputStream();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c, last4 = 0;
		while (last4 != 0x0D0A0D0A && (c = in.read()) != -1) {
			head.write(c);
			last4 = (last4 << 8) | c;
		}
		String headText = new String(head.toByteArray(), StandardCharsets.UTF_8);
		String first = headText.split("\r\n", 2)[0];
		int sp = first.indexOf(' '), end = first.lastIndexOf(" HTTP/");
		if (sp < 0 || end <= sp) {
			return;
		}
		String method = first.substring(0, sp), target = first.substring(sp + 1, end);
		int len = 0;
		for (String h : headText.split("\r\n")) {
			if (h.toLowerCase().startsWith("content-length:")) {
				len = Integer.parseInt(h.substring(15).trim());
			}
		}
		byte[] body = new byte[len];
		new DataInputStream(in).readFully(body);
		if (target.startsWith("http://") || target.startsWith("https://")) {
			int slash = target.indexOf('/', target.indexOf("//") + 2);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
		System.err.println("StandInServer http: " + method + " " + path);
		String type = "application/json;charset=UTF-8";
		byte[] answer;
		int status = 200;
		synchronized (r) {
			if (path.startsWith("/smart/")) {
				String parms = method.equals("POST") ? new String(body, StandardCharsets.UTF_8) : query;
				parms = parms.startsWith("parms=") ? parms.substring(6) : parms;
				if (method.equals("POST") || parms.startsWith("%7B")) {
					parms = URLDecoder.decode(parms, "UTF-8");
				}
				JSONObject req;
				try {
					req = JSON.parseObject(parms);
				} catch (RuntimeException e) {
					req = null;
				}
				answer = smart(path, req == null ? new JSONObject() : req).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/ifuServer/adviceController/advice")) {
				answer = advice(query).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/updateconfig.xml")) {
				type = "text/xml;charset=UTF-8";
				answer = updateXml().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/download/app.apk")) {
				type = "application/vnd.android.package-archive";
				answer = apk();
			} else if (path.equals("/download/firmware.bin")) {
				type = "application/octet-stream";
				answer = firmware();
			} else {
				status = 404;
				answer = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(answer);
		out.flush();
	}

	private String smart(String path, JSONObject req) {
		if (path.equals("/smart/smartLogin.service")) {
			return login(req);
		} else if (path.equals("/smart/smartCgPwd.service")) {
			String code = auth(req, true);
			String npw = code == null ? r.rsaDecrypt(req.getString("npassword")) : null;
			String opw = code == null ? r.rsaDecrypt(req.getString("opassword")) : null;
			if (code == null && (npw == null || npw.length() == 0)) {
				code = "0001";
			} else if (code == null && !r.users.get(req.getString("username")).equals(opw)) {
				code = "0004";
			}
			if (code != null) {
				return common(false, code, null).toJSONString();
			}
			r.users.put(req.getString("username"), npw);
			return common(true, "0000", "修改密码成功").toJSONString();
		} else if (path.equals("/smart/smartVerifyManger.service")) {
			String code = auth(req, true);
			String stored = r.managers.get(req.getString("manger"));
			if (code == null && stored == null) {
				code = "0005";
			} else if (code == null && !stored.equals(r.rsaDecrypt(req.getString("mpassword")))) {
				code = "0004";
			}
			return common(code == null, code == null ? "0000" : code, null).toJSONString();
		} else if (path.equals("/smart/smartQuery.service")) {
			return query(req);
		} else if (path.equals("/smart/smartGetRiskMStat.service")) {
			return merchantInfo(req);
		} else if (path.equals("/smart/smartPosition.service")) {
			String code = auth(req, false);
			if (code != null) {
				return common(false, code, null).toJSONString();
			}
			r.notices.add("position " + req.getString("username") + " " + req.getString("transtype") + " "
					+ req.getString("position"));
			return "";
		} else if (path.equals("/smart/lastQuery.service") || path.equals("/smart/lastQueryFull.service")) {
			return lastQuery(req);
		}
		return common(false, "0001", "unknown service").toJSONString();
	}

	private static JSONObject common(boolean success, String code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		o.put("code", code);
		o.put("msg", msg == null ? text(code) : msg);
		return o;
	}

	private static String text(String code) {
		return code.equals("0000") ? "成功" : code.equals("0001") ? "发送数据格式错误" : code.equals("0002") ? "不存在该应用"
				: code.equals("0003") ? "校验签名错" : code.equals("0004") ? "密码错误" : code.equals("0005") ? "用户不存在" : "";
	}

	/**
	 * The checks every membership call makes, in order: fields (0001), app (0002), sign (0003), user (0005), and the
	 * password when asked (0004). The sign is RSA of "appcd|appver|devicecd|username"; null means all passed.
	 */
	private String auth(JSONObject req, boolean password) {
		String user = req.getString("username"), sign = req.getString("sign");
		if (user == null || sign == null || req.getString("appcd") == null) {
			return "0001";
		}
		if (!req.getString("appcd").equals(r.get("app.code", "10000"))) {
			return "0002";
		}
		String expected = req.getString("appcd") + "|" + req.getString("appver") + "|" + req.getString("devicecd") + "|" + user;
		if (!expected.equals(r.rsaDecrypt(sign))) {
			return "0003";
		}
		if (!r.users.containsKey(user)) {
			return "0005";
		}
		if (password && !r.users.get(user).equals(r.rsaDecrypt(req.getString("password")))) {
			return "0004";
		}
		return null;
	}

	private String login(JSONObject req) {
		String code = auth(req, true);
		if (code != null) {
			return common(false, code, null).toJSONString();
		}
		JSONObject obj = new JSONObject(true);
		obj.put("appversion", r.get("app.versionName", ""));
		obj.put("mkdate", r.get("ic.keyDate", ""));
		obj.put("newdes", "");
		obj.put("url", "");
		obj.put("transtype", r.get("terminal.transtype", ""));
		obj.put("quota", r.get("terminal.quota", ""));
		String appver = req.getString("appver") == null ? "" : req.getString("appver");
		String hwver = req.getString("hwver") == null ? "" : req.getString("hwver");
		String fw = r.get("firmware.version", "");
		code = "0000";
		if (appver.length() >= 2 && parse(appver.substring(appver.length() - 2), 0) < parse(r.get("app.version", "0"), 0)) {
			code = Boolean.parseBoolean(r.get("app.forced", "false")) ? "1002" : "1001";
			obj.put("newdes", r.get("app.description", ""));
			obj.put("url", base() + "/download/app.apk");
		} else if (fw.length() > 0 && !fw.equals(hwver)) {
			code = Boolean.parseBoolean(r.get("firmware.forced", "false")) ? "1004" : "1003";
			obj.put("newdes", r.get("firmware.description", ""));
			obj.put("url", base() + "/download/firmware.bin");
		}
		JSONObject o = common(!code.equals("1002") && !code.equals("1004"), code, "");
		o.put("obj", obj);
		return o.toJSONString();
	}

	private String base() {
		return r.get("download.base", "http://" + host + ":" + port);
	}

	/** Trades the trace screens list: the money-moving ones. */
	private static boolean listed(Records.Trade t) {
		switch (t.transType) {
		case 904: case 905: case 906: case 907: case 912: case 915: case 917: case 919: case 924: case 926: case 932: case 937:
			return false;
		default:
			return t.transType > 900;
		}
	}

	/** Sales: goods or services paid by card, which a void or refund can take back (not top-ups, transfers or repayments). */
	private static boolean isSale(Records.Trade t) {
		switch (t.transType) {
		case 901: case 910: case 920: case 927: case 929: case 930: case 934:
			return true;
		default:
			return false;
		}
	}

	private static boolean isVoid(Records.Trade t) {
		return t.transType == 902;
	}

	private static boolean isRefund(Records.Trade t) {
		return t.transType == 903;
	}

	private JSONObject row(Records.Trade t) {
		JSONObject o = new JSONObject(true);
		o.put("acqInsIdCd", r.get("bank.acqId", ""));
		o.put("inpan", t.account2 != null ? mask(t.account2) : t.telephone != null ? t.telephone : "");
		o.put("pan", mask(t.pan));
		o.put("mchtName", r.get("merchant.name", ""));
		o.put("mchtCd", r.get("merchant.id", ""));
		o.put("serviceCode", t.businessCode == null ? "" : t.businessCode);
		o.put("sysTraceNum", t.refNum);
		o.put("transDate", t.date.substring(0, 4) + "-" + t.date.substring(4, 6) + "-" + t.date.substring(6));
		o.put("transTime", t.time.substring(0, 2) + ":" + t.time.substring(2, 4) + ":" + t.time.substring(4));
		o.put("transType", t.name);
		o.put("authno", "");
		o.put("amount", Double.valueOf(Records.yuan(t.amount)));
		o.put("partno", String.format("%06d", t.batch));
		o.put("transState", t.state);
		o.put("dateExpr", t.expiry == null ? "" : t.expiry);
		o.put("bankName", t.bankName == null ? "" : t.bankName);
		o.put("termCd", r.get("terminal.id", ""));
		boolean sale = "00".equals(t.state) && isSale(t);
		o.put("openQuery", t.transType == 911 || t.transType == 914 || t.transType == 916 || t.transType == 918 || t.transType == 923 ? "1" : "0");
		o.put("openRevoke", sale && t.refunded < t.amount ? "1" : "0");
		o.put("openQuash", sale && t.refunded == 0 ? "1" : "0");
		o.put("transNo", String.format("%06d", t.trace));
		return o;
	}

	static String mask(String pan) {
		if (pan == null || pan.length() < 10) {
			return pan == null ? "" : pan;
		}
		return pan.substring(0, 6) + "******".substring(0, Math.min(6, pan.length() - 10)) + pan.substring(pan.length() - 4);
	}

	private String query(JSONObject req) {
		String code = auth(req, true);
		JSONObject o = new JSONObject(true);
		if (code != null) {
			o.put("count", 0);
			o.put("failMesg", text(code));
			return o.toJSONString();
		}
		String from = req.getString("startdate"), to = req.getString("enddate");
		String phone = req.getString("phone"), pan = req.getString("pan");
		JSONArray rows = new JSONArray();
		int xf = 0, th = 0, cx = 0;
		long xfa = 0, tha = 0, cxa = 0;
		for (int i = r.trades.size() - 1; i >= 0; i--) {
			Records.Trade t = r.trades.get(i);
			String when = t.date + t.time;
			if (!listed(t) || (from != null && when.compareTo(from) < 0) || (to != null && when.compareTo(to) >= 0)
					|| (pan != null && pan.length() > 0 && !pan.equals(t.pan))
					|| (phone != null && phone.length() > 0 && !phone.equals(t.telephone))) {
				continue;
			}
			rows.add(row(t));
			if ("00".equals(t.state) || "20".equals(t.state)) {
				if (isVoid(t)) {
					cx++;
					cxa += t.amount;
				} else if (isRefund(t)) {
					th++;
					tha += t.amount;
				} else if (isSale(t)) {
					xf++;
					xfa += t.amount;
				}
			}
		}
		JSONObject model = new JSONObject(true);
		model.put("xfcount", xf);
		model.put("xfamount", Double.valueOf(Records.yuan(xfa)));
		model.put("thcount", th);
		model.put("thamount", Double.valueOf(Records.yuan(tha)));
		model.put("cxcount", cx);
		model.put("cxamount", Double.valueOf(Records.yuan(cxa)));
		int limit = parse(req.getString("limit"), 5), start = Math.max(1, parse(req.getString("start"), 1));
		o.put("count", rows.size());
		o.put("failMesg", "");
		o.put("model", model);
		if (!rows.isEmpty()) {
			JSONArray page = new JSONArray();
			for (int i = (start - 1) * limit; i < Math.min(rows.size(), start * limit); i++) {
				page.add(rows.get(i));
			}
			if (!page.isEmpty()) {
				o.put("rows", page);
			}
		}
		return o.toJSONString();
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * The last trade of the day for the reprint. The app sends the password RSA-encrypted twice, which RSA can't hold
	 * (it arrives as "error"), so this call goes by the sign and the user; a password that does decrypt must match.
	 */
	private String lastQuery(JSONObject req) {
		String code = auth(req, false);
		String pw = r.rsaDecrypt(req.getString("password"));
		if (pw != null && r.rsaDecrypt(pw) != null) {
			pw = r.rsaDecrypt(pw);
		}
		if (code == null && pw != null && !pw.equals(r.users.get(req.getString("username")))) {
			code = "0004";
		}
		JSONObject o = new JSONObject(true);
		if (code != null) {
			o.put("failMesg", text(code));
			return o.toJSONString();
		}
		String day = req.getString("startdate");
		for (int i = r.trades.size() - 1; i >= 0; i--) {
			Records.Trade t = r.trades.get(i);
			if (listed(t) && "00".equals(t.state) && (day == null || t.date.equals(day.length() > 8 ? day.substring(0, 8) : day))) {
				JSONObject row = row(t);
				JSONObject d = new JSONObject(true);
				for (String k : new String[] { "transType", "transDate", "transTime", "sysTraceNum", "pan", "bankName",
						"mchtCd", "termCd", "transNo", "partno", "authno", "acqInsIdCd", "dateExpr", "transState", "inpan",
						"serviceCode", "openQuash", "openRevoke" }) {
					d.put(k, row.getString(k));
				}
				d.put("amount", Records.yuan(t.amount));
				o.put("failMesg", "");
				o.put("details", d);
				return o.toJSONString();
			}
		}
		o.put("failMesg", "暂无流水");
		return o.toJSONString();
	}

	private String merchantInfo(JSONObject req) {
		String code = auth(req, true);
		if (code != null) {
			return common(false, code, null).toJSONString();
		}
		JSONObject obj = new JSONObject(true);
		obj.put("mchtName", r.get("merchant.name", ""));
		obj.put("settlDate", r.get("merchant.settleDate", ""));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String last = "";
		int xf = 0, th = 0, cx = 0;
		long xfa = 0, tha = 0, cxa = 0;
		for (Records.Trade t : r.trades) {
			if (!listed(t) || !("00".equals(t.state) || "20".equals(t.state))) {
				continue;
			}
			last = t.date + t.time;
			if (t.date.equals(today)) {
				if (isVoid(t)) {
					cx++;
					cxa += t.amount;
				} else if (isRefund(t)) {
					th++;
					tha += t.amount;
				} else if (isSale(t)) {
					xf++;
					xfa += t.amount;
				}
			}
		}
		for (String kind : new String[] { "credit", "debit" }) {
			obj.put(kind + "PerTrans", Double.valueOf(r.get("limit." + kind + ".perTrans", "0")));
			obj.put(kind + "PerCycle", Double.valueOf(r.get("limit." + kind + ".perCycle", "0")));
			obj.put(kind + "CycleDays", Integer.valueOf(r.get("limit." + kind + ".cycleDays", "1")));
			obj.put(kind + "XfcountCycle", Integer.valueOf(r.get("limit." + kind + ".countPerCycle", "0")));
			obj.put(kind + "Surplus", Double.valueOf(Records.yuan(PaymentServer.surplus(r, kind))));
		}
		obj.put("lastTrans", last);
		obj.put("xfamount", Double.valueOf(Records.yuan(xfa)));
		obj.put("xfcount", xf);
		obj.put("thamount", Double.valueOf(Records.yuan(tha)));
		obj.put("thcount", th);
		obj.put("cxamount", Double.valueOf(Records.yuan(cxa)));
		obj.put("cxcount", cx);
		JSONObject o = common(true, "0000", "");
		o.put("obj", obj);
		return o.toJSONString();
	}

	private String advice(String query) throws Exception {
		String tel = null, idea = null;
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
			if (k.equals("telNum")) {
				tel = v;
			} else if (k.equals("PAdvice")) {
				idea = v;
			}
		}
		JSONObject o = new JSONObject(true);
		if (tel == null || !r.users.containsKey(tel)) {
			o.put("success", false);
			o.put("msg", "用户不存在");
		} else if (idea == null || idea.trim().length() == 0) {
			o.put("success", false);
			o.put("msg", "意见内容为空");
		} else {
			r.notices.add("idea " + tel + " " + idea);
			o.put("success", true);
			o.put("msg", "感谢您的宝贵意见");
		}
		return o.toJSONString();
	}

	private String updateXml() {
		String product = r.get("app.productCode", "vAM01");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n"
				+ "  <groupid name=\"" + product + "-android\">\n"
				+ "    <version>" + r.get("app.version", "") + "</version>\n"
				+ "    <url>" + base() + "/download/app.apk</url>\n"
				+ "    <scription>" + r.get("app.description", "") + "</scription>\n"
				+ "  </groupid>\n  <groupid name=\"none-\"/>\n"
				+ "  <vendor name=\"" + r.get("firmware.vendor", "Landi") + "\">\n"
				+ "    <device name=\"" + r.get("firmware.device", "M35") + "\">\n"
				+ "      <version>" + r.get("firmware.version", "") + "</version>\n"
				+ "      <url>" + base() + "/download/firmware.bin</url>\n"
				+ "      <scription>" + r.get("firmware.description", "") + "</scription>\n"
				+ "    </device>\n  </vendor>\n</config>\n";
	}

	/** The app package: a small zip with the version in it (nothing installs it here). */
	private byte[] apk() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("version.txt"));
		z.write((r.get("app.versionName", "") + "\n").getBytes(StandardCharsets.UTF_8));
		z.closeEntry();
		z.close();
		return b.toByteArray();
	}

	/** The reader firmware: a header line and firmware.size bytes that follow from the version. */
	private byte[] firmware() {
		String head = r.get("firmware.device", "M35") + " FIRMWARE " + r.get("firmware.version", "") + "\n";
		byte[] h = head.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[h.length + Integer.parseInt(r.get("firmware.size", "65536"))];
		new Random(head.hashCode()).nextBytes(out);
		System.arraycopy(h, 0, out, 0, h.length);
		return out;
	}
}
