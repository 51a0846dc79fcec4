package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Hears the interstitial ads of the game, each event with its unit id.
 */
public interface InterstitialListener {
	void onInterstitialLoaded(String unitId);

	void onInterstitialLoadFailed(String unitId, AdException exception);

	void onInterstitialShown(String unitId);

	void onInterstitialShowFailed(String unitId, AdException exception);

	void onInterstitialClicked(String unitId);

	void onInterstitialClosed(String unitId);
}
