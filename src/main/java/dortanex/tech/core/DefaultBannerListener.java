package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * The banner listener in use until the game sets its own: it ignores every event.
 */
public class DefaultBannerListener implements BannerEventListener {
	@Override
	public void onBannerLoaded(String unitId) {
	}

	@Override
	public void onBannerLoadFailed(String unitId, AdException exception) {
	}

	@Override
	public void onBannerShown(String unitId) {
	}

	@Override
	public void onBannerClicked(String unitId) {
	}
}
