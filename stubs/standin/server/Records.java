/*
 * Stand-in: the one set of records that the server stand-in (StandInServer) keeps in memory for the membership,
 * payment and key-download servers, which can't be had: users, the merchant and its terminal, cards with balances
 * and PINs, orders, readers' keys and the trades the payment part records. Seeded from records.properties; changes
 * stay in memory until the program ends.
 */
package standin.server;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;

import standin.PosCrypto;

final class Records {

	static final class Card {
		String pan, pin, expiry, type, holder, bank, bankId, status;
		long balance; // cents
	}

	static final class Trade {
		int transType;
		String name, kind, pan, account2, telephone, orderNo, businessCode, psam, refNum, date, time, expiry, bankName,
				bankId, tc, code;
		long amount, refunded;
		int trace, batch, oldTrace;
		/** "00" done, "10" refused or reversed, "20" voided (the states the app's trace list knows). */
		String state;
		Trade original;
	}

	static final class ReaderKeys {
		byte[] master, mag, pin, mac;
	}

	final Path dir;
	final Properties p = new Properties();
	final Map<String, String> users = new LinkedHashMap<String, String>();
	final Map<String, String> managers = new LinkedHashMap<String, String>();
	final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, ReaderKeys> readers = new LinkedHashMap<String, ReaderKeys>();
	final List<Trade> trades = new ArrayList<Trade>();
	final List<String> notices = new ArrayList<String>();
	final TreeMap<Integer, String> aids = new TreeMap<Integer, String>();
	final TreeMap<Integer, String> capks = new TreeMap<Integer, String>();
	final SecureRandom random = new SecureRandom();
	PrivateKey appKey;
	int terminalTrace, batch;
	long nextRef = 1;

	Records(Path file) throws Exception {
		dir = file.toAbsolutePath().getParent();
		Reader r = new InputStreamReader(new FileInputStream(file.toFile()), StandardCharsets.UTF_8);
		try {
			p.load(r);
		} finally {
			r.close();
		}
		for (String k : p.stringPropertyNames()) {
			String[] f = k.split("\\.", 3);
			if (f.length == 3 && f[0].equals("user") && f[2].equals("password")) {
				users.put(f[1], p.getProperty(k));
			} else if (f.length == 3 && f[0].equals("manager") && f[2].equals("password")) {
				managers.put(f[1], p.getProperty(k));
			} else if (f.length == 3 && f[0].equals("card")) {
				card(f[1], true);
			} else if (f.length == 3 && f[0].equals("order")) {
				Map<String, String> o = orders.get(f[1]);
				if (o == null) {
					orders.put(f[1], o = new LinkedHashMap<String, String>());
					o.put("order_no", f[1]);
				}
				o.put(f[2], p.getProperty(k));
			} else if (f.length == 3 && f[0].equals("reader") && f[2].equals("masterKey")) {
				keys(f[1]).master = PosCrypto.hex(p.getProperty(k));
			} else if (f.length == 3 && f[0].equals("emv") && f[1].equals("aid")) {
				aids.put(Integer.valueOf(f[2]), p.getProperty(k).replaceAll("\\s", ""));
			} else if (f.length == 3 && f[0].equals("emv") && f[1].equals("capk")) {
				capks.put(Integer.valueOf(f[2]), p.getProperty(k).replaceAll("\\s", ""));
			}
		}
		terminalTrace = Integer.parseInt(get("terminal.trace", "0"));
		batch = Integer.parseInt(get("terminal.batch", "1"));
		byte[] der = Files.readAllBytes(dir.resolve(get("app.signingKey", "app-signing.pk8")));
		appKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	String get(String key, String def) {
		return p.getProperty(key, def).trim();
	}

	private Card card(String pan, boolean create) {
		Card c = cards.get(pan);
		if (c == null && create) {
			c = new Card();
			c.pan = pan;
			c.pin = get("card." + pan + ".pin", "");
			c.balance = cents(get("card." + pan + ".balance", "0"));
			c.expiry = get("card." + pan + ".expiry", "");
			c.type = get("card." + pan + ".type", "debit");
			c.holder = get("card." + pan + ".holder", "");
			c.bank = get("card." + pan + ".bank", "");
			c.bankId = get("card." + pan + ".bankId", "");
			c.status = get("card." + pan + ".status", "ok");
			cards.put(pan, c);
		}
		return c;
	}

	Card card(String pan) {
		return pan == null ? null : cards.get(pan);
	}

	ReaderKeys keys(String sn) {
		ReaderKeys k = readers.get(sn);
		if (k == null) {
			readers.put(sn, k = new ReaderKeys());
		}
		return k;
	}

	byte[] randomKey(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** RSA (PKCS#1) hex made with the app's signing certificate, decrypted with its private key; null if it isn't one. */
	String rsaDecrypt(String hex) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, appKey);
			return new String(c.doFinal(PosCrypto.hex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	Trade newTrade(int transType, String name) {
		Trade t = new Trade();
		t.transType = transType;
		t.name = name;
		Date now = new Date();
		t.date = new SimpleDateFormat("yyyyMMdd").format(now);
		t.time = new SimpleDateFormat("HHmmss").format(now);
		t.refNum = String.format("%012d", nextRef++);
		t.batch = batch;
		t.state = "00";
		trades.add(t);
		return t;
	}

	/** The newest trade of this terminal that matches the reference number, or else the trace (0 = any). */
	Trade findTrade(String psam, String refNum, int trace, int... types) {
		for (int i = trades.size() - 1; i >= 0; i--) {
			Trade t = trades.get(i);
			boolean typeOk = types.length == 0;
			for (int ty : types) {
				typeOk |= t.transType == ty;
			}
			if (!typeOk) {
				continue;
			}
			if (refNum != null && refNum.trim().length() > 0) {
				if (refNum.trim().equals(t.refNum)) {
					return t;
				}
			} else if (t.trace == trace && (psam == null || t.psam == null || psam.equals(t.psam))) {
				return t;
			}
		}
		return null;
	}

	static long cents(String yuan) {
		return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
	}

	static String yuan(long cents) {
		return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
	}
}
