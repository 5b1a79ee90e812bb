/*
 * Tests the reader link's MAC checking end to end. Before each test, every norvedex.reader.*
 * system property is cleared, exactly one device must be found, and that device is opened. Each
 * test then calls the reader and reads back which listener method fired. Dynamic proxies capture
 * the callbacks by appending the method name and arguments to one shared list. next runs the
 * Robolectric main looper until an entry appears or ten seconds pass. Entries are taken first in,
 * first out, so a test must await every callback it triggers, or the next await takes the leftover
 * one.
 */
package com.landicorp.mpos.allinpay.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.*;
import com.landicorp.mpos.allinpay.reader.model.*;
import com.landicorp.robert.comm.api.ReaderStandIn;

import com.norvedex.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PosCrypto;

/**
 * The reader link's MAC checks, through AIPReader as the app reaches it, against the reader stand-in:
 * a reply whose MAC fails and a request the reader refuses for its MAC are errors. Each listener is a
 * recorder; await returns the arguments of the expected callback.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class AIPReaderTest {
	/**
	 * Fixed session key given to the reader before the second check.
	 */
	private static final byte[] KEY = PosCrypto.hex("11111111111111112222222222222222");

	/**
	 * Each entry is a method name followed by its arguments; the proxies and next both reach the
	 * list only while synchronized on it.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private AIPReaderInterface reader;

	@Before
	public void open() {
		// Removes every norvedex.reader.* property so no setting from an earlier test carries
		// over.
		for (String p : System.getProperties().stringPropertyNames()) {
			if (p.startsWith("norvedex.reader.")) {
				System.clearProperty(p);
			}
		}
		ReaderStandIn.reset();
		// Resets the packer's static MAC key so a key set by an earlier test does not carry over.
		AIPPacker.setMacKey(null);
		List<AIPDeviceInfo> found = new ArrayList<AIPDeviceInfo>();
		// Results come through discoverOneDevice into found, which is checked right after this
		// call returns.
		AIPReaderFactoryManager.searchDevice(5, RuntimeEnvironment.getApplication(),
				new AIPReaderFactoryManager.DeviceSearchListener() {
					public void discoverOneDevice(AIPDeviceInfo device) {
						found.add(device);
					}

					public void discoverComplete() {
					}
				});
		// Exactly one device must be found; its name then selects the factory that makes the
		// reader.
		assertEquals(1, found.size());
		assertTrue(found.get(0).getName().contains("M35"));
		reader = AIPReaderFactoryManager.getFactory(found.get(0).getName()).getAIPReaderInstance();
		reader.openDevice(RuntimeEnvironment.getApplication(), found.get(0), on(OpenDeviceListener.class));
		// The open must report openSucc; any other callback fails here, with its arguments
		// printed.
		await("openSucc");
		assertTrue(reader.isConnected());
	}

	@After
	public void close() {
		// Clears the properties a test may set, then expects closeSucc from the close.
		for (String p : new String[] { "error", "card", "qpboc" }) {
			System.clearProperty("norvedex.reader." + p);
		}
		reader.closeDevice(on(CloseDeviceListener.class));
		await("closeSucc");
	}

	@Test
	public void macCheckFailures() {
		// With this setting the reply's MAC fails and the call reports error 19.
		System.setProperty("norvedex.reader.error", "badmac");
		reader.getDateTime(on(GetDateTimeListener.class));
		assertEquals(19, awaitError());
		System.clearProperty("norvedex.reader.error");
		// Once a session key is set, the reader refuses the request for its MAC and answers with
		// status word 0xC201.
		reader.setAIPSessionKey(KEY);
		reader.getDateTime(on(GetDateTimeListener.class));
		assertEquals(0xC201, awaitError());
	}

	// ---- listeners that record their callbacks

	@SuppressWarnings("unchecked")
	private <T> T on(Class<T> type) {
		// Every listener call lands here. Object methods get identity-based answers so the proxy
		// behaves in collections and messages. All other calls are recorded and return null, which
		// fits these void callbacks.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? proxy == args[0]
						: m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			}
			// Slot 0 holds the method name and the arguments follow, so a callback with no
			// arguments records a one-element array.
			Object[] call = new Object[(args == null ? 0 : args.length) + 1];
			call[0] = m.getName();
			if (args != null) {
				System.arraycopy(args, 0, call, 1, args.length);
			}
			synchronized (calls) {
				calls.add(call);
			}
			return null;
		});
	}

	/** Runs the main looper until the callback comes, and gives its arguments. */
	private Object[] await(String method) {
		Object[] call = next();
		if (!method.equals(call[0])) {
			fail("expected " + method + ", got " + Arrays.toString(call));
		}
		// Drops the name, so index 0 of the result is the callback's first argument.
		return Arrays.copyOfRange(call, 1, call.length);
	}

	private int awaitError() {
		Object[] call = next();
		assertEquals("onError", call[0]);
		// onError must carry a non-null second argument; the first is unboxed as the code, e.g.
		// 0xC201 comes back as 49665.
		assertNotNull(call[2]);
		return (Integer) call[1];
	}

	private Object[] next() {
		// Polls for up to 10000 ms: each round runs queued main-looper work and takes the oldest
		// recorded call if there is one, else sleeps 5 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (calls) {
				if (!calls.isEmpty()) {
					return calls.remove(0);
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// fail throws, so the return below is never reached.
		fail("no callback");
		return null;
	}
}
