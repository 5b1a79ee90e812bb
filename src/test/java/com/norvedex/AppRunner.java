package com.norvedex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http left to the app's class path (httpclient 4.5, which
 * must stand before android-all there). android-all carries a few legacy org.apache.http classes
 * (conn.ssl.SSLSocketFactory, ...) that break DefaultHttpClient on https, as HttpUtil.openStream
 * uses it for the update configuration.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				// named once more as a class: Robolectric shares a sandbox between configurations that differ
				// only in their packages, so this keeps the one of a plain runner from being reused here
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
