package com.norvedex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;

/**
 * The server stand-in for the tests: its own process (unless one already listens), on the loopback
 * address that norvedex.standin.host names (pom.xml sets it), and the settings that send the app's
 * HttpURLConnection calls and its payment and key sockets for the fixed addresses there.
 */
public final class ServerStandIn {
	public static final int HTTP_PORT = 18092;
	private static Process server;

	private ServerStandIn() {
	}

	public static final String HOST = System.getProperty("norvedex.standin.host", "127.0.0.1");

	public static synchronized void start() throws Exception {
		System.setProperty("norvedex.standin.host", HOST);
		System.setProperty("http.proxyHost", HOST);
		System.setProperty("http.proxyPort", String.valueOf(HTTP_PORT));
		if (server != null || listening(HTTP_PORT)) {
			return;
		}
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "standin.server.StandInServer", "--host", HOST,
				"--http-port", String.valueOf(HTTP_PORT));
		pb.redirectErrorStream(true);
		server = pb.start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		String line = out.readLine();
		if (line == null || !line.startsWith("StandInServer listening")) {
			fail("server stand-in did not start: " + line);
		}
		Thread drain = new Thread() {
			public void run() {
				try {
					for (String l; (l = out.readLine()) != null;) {
						System.out.println("[server] " + l);
					}
				} catch (Exception ignored) {
				}
			}
		};
		drain.setDaemon(true);
		drain.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public interface Done {
		boolean done();
	}

	/** Runs the main looper until the callback came (the requests run on AsyncTask's threads). */
	public static void await(Done done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.done()) {
			if (System.currentTimeMillis() > end) {
				fail("no answer within 20 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}
}
