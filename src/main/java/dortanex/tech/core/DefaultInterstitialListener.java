package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * The interstitial listener in use until the game sets its own: it ignores every event.
 */
public class DefaultInterstitialListener implements InterstitialListener {
	@Override
	public void onInterstitialLoaded(String unitId) {
	}

	@Override
	public void onInterstitialLoadFailed(String unitId, AdException exception) {
	}

	@Override
	public void onInterstitialShown(String unitId) {
	}

	@Override
	public void onInterstitialShowFailed(String unitId, AdException exception) {
	}

	@Override
	public void onInterstitialClicked(String unitId) {
	}

	@Override
	public void onInterstitialClosed(String unitId) {
	}
}
