/*
 * Stand-in: one program for the servers the app talks to, which can't be had here: the membership HTTP server
 * (and the update files), the payment server (TLS, port 29100) and the key-download server (KMS, TLS, port 29110).
 * It runs as its own process on loopback, keeps one set of records (Records, seeded from records.properties),
 * prints one line when it listens and stops when its stdin closes or it is killed.
 *
 * java -cp <classes and deps> standin.server.StandInServer [--host ADDRESS] [--http-port N] [--https-port N] [--records FILE]
 */
package standin.server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

	interface Handler {
		void serve(Socket s) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		int httpPort = Integer.getInteger("norvedex.standin.httpPort", 18092);
		int httpsPort = 443;
		String host = System.getProperty("norvedex.standin.host", "127.0.0.1");
		Path file = Paths.get("stubs/standin/server/records.properties");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--http-port")) {
				httpPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--https-port")) {
				httpsPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--host")) {
				host = args[i + 1];
			} else if (args[i].equals("--records")) {
				file = Paths.get(args[i + 1]);
			}
		}
		final Records records = new Records(file);
		InetAddress lo = InetAddress.getByName(host);
		final MembershipHttp http = new MembershipHttp(records, host, httpPort);
		final PaymentServer payment = new PaymentServer(records);
		final KmsServer kms = new KmsServer(records);
		String password = records.get("tls.password", "");
		KeyStore store = load(records, records.get("tls.keystore", "payment-server.p12"), password);
		SSLContext tls = tls(store, password);
		boolean needClientCert = trustsSome(store);

		StringBuilder line = new StringBuilder("StandInServer listening on " + host + ": http ").append(httpPort);
		start(new ServerSocket(httpPort, 50, lo), new Handler() {
			public void serve(Socket s) throws Exception {
				http.serve(s);
			}
		});
		if (httpsPort > 0) {
			try {
				String webPassword = records.get("https.password", "");
				SSLContext web = tls(load(records, records.get("https.keystore", "update-https.p12"), webPassword), webPassword);
				start(web.getServerSocketFactory().createServerSocket(httpsPort, 50, lo), new Handler() {
					public void serve(Socket s) throws Exception {
						http.serve(s);
					}
				});
				line.append(", https ").append(httpsPort);
			} catch (java.io.IOException e) {
				System.err.println("StandInServer: no https on port " + httpsPort + ": " + e);
			}
		}
		start(tlsServer(tls, 29100, lo, needClientCert), new Handler() {
			public void serve(Socket s) throws Exception {
				payment.serve(s);
			}
		});
		start(tlsServer(tls, 29110, lo, needClientCert), new Handler() {
			public void serve(Socket s) throws Exception {
				kms.serve(s);
			}
		});
		System.out.println(line.append(", payment 29100, kms 29110").toString());
		System.out.flush();
		InputStream in = System.in;
		while (in.read() != -1) {
			// runs until stdin closes
		}
		System.exit(0);
	}

	/** The payment and key servers ask for the client's certificate when their key store holds one to trust (need). */
	private static ServerSocket tlsServer(SSLContext tls, int port, InetAddress lo, boolean need) throws java.io.IOException {
		SSLServerSocket s = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 50, lo);
		s.setNeedClientAuth(need);
		return s;
	}

	private static KeyStore load(Records records, String store, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(records.dir.resolve(store).toFile());
		try {
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}

	private static boolean trustsSome(KeyStore ks) throws Exception {
		for (String alias : java.util.Collections.list(ks.aliases())) {
			if (ks.isCertificateEntry(alias)) {
				return true;
			}
		}
		return false;
	}

	/** A TLS context with the store's key; it trusts the store's certificates, if any. */
	private static SSLContext tls(KeyStore ks, String password) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), trustsSome(ks) ? tmf.getTrustManagers() : null, null);
		return c;
	}

	private static void start(final ServerSocket server, final Handler handler) {
		Thread t = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread() {
							public void run() {
								try {
									handler.serve(s);
								} catch (Exception e) {
									System.err.println("StandInServer: " + e);
								} finally {
									try {
										s.close();
									} catch (java.io.IOException e) {
										// closed already
									}
								}
							}
						};
						c.setDaemon(true);
						c.start();
					} catch (java.io.IOException e) {
						System.err.println("StandInServer: " + e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
