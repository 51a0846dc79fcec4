package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.core.BannerEventListener;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.AdException;
import dortanex.tech.BannerConfig;

/**
 * The banner waterfall of one unit id. The banner goes where the BannerConfig says, or to the
 * bottom centre without one.
 */
public final class BannerAd extends Waterfall<dortanex.tech.dsp.presentation.ads.BannerAd> {
	private final BannerEventListener listener;
	private final BannerConfig bannerConfig;

	public BannerAd(String unitId, BannerEventListener listener, BannerConfig bannerConfig) {
		super(unitId, "banner", "coreBannerUnitId");
		this.listener = listener;
		this.bannerConfig = bannerConfig;
	}

	@Override
	dortanex.tech.dsp.presentation.ads.BannerAd createAd(AdConfig adConfig, Activity activity) {
		dortanex.tech.dsp.presentation.ads.BannerAd banner = new dortanex.tech.dsp.presentation.ads.BannerAd(adConfig, activity);
		if (bannerConfig != null) {
			banner.setGravity(bannerConfig.getGravity());
		}
		return banner;
	}

	@Override
	public void onAdLoaded() {
		listener.onBannerLoaded(unitId);
	}

	@Override
	public void onAdShown() {
		listener.onBannerShown(unitId);
	}

	@Override
	public void onAdLoadFailed(String message, RequestInfo requestInfo) {
		listener.onBannerLoadFailed(unitId, new AdException(AdException.Code.NO_CONTENT_ERROR, message));
	}

	/**
	 * A banner is shown in the game's own screen, so it neither fails to show nor closes.
	 */
	@Override
	public void onAdShowFailed(String message) {
	}

	@Override
	public void onAdClicked() {
		listener.onBannerClicked(unitId);
	}

	@Override
	public void onAdClosed() {
	}
}
