package dortanex.tech.core.services;

import dortanex.tech.analytics.SsptechAnalytics;

/**
 * What the SDK shares: the analytics every part reports to, and whether initialize succeeded.
 */
public final class SdkService {
	private SdkService() {}

	public static final SsptechAnalytics instance = new SsptechAnalytics();
	public static final InitState initState = new InitState();

	public static final class InitState {
		private volatile boolean initialized;

		public void markInitialized() {
			initialized = true;
		}

		public boolean isInitialized() {
			return initialized;
		}
	}
}
