package com.dalrolor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.MallServer;

/**
 * Robolectric with the server replacement: the server's classes stay outside the sandboxes, so one server
 * (MallServer.shared()) serves every test of the JVM, and its address is set as the app's host setting
 * (system property hehua.host) before the app's classes load.
 */
public class ServerTestRunner extends RobolectricTestRunner {
	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			MallServer.shared();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver.").build();
	}
}
