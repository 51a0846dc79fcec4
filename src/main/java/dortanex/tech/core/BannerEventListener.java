package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Hears the banner ads of the game, each event with its unit id.
 */
public interface BannerEventListener {
	void onBannerLoaded(String unitId);

	void onBannerLoadFailed(String unitId, AdException exception);

	void onBannerShown(String unitId);

	void onBannerClicked(String unitId);
}
