/*
 * Adapts two callback sources to RewardedListener events tagged with this unit id: the generic
 * Waterfall callbacks and the DSP RewardedAdListener callbacks for video start, completion and
 * reward. It builds a DSP rewarded ad for each AdConfig it is handed.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.RewardedAdListener;
import dortanex.tech.AdException;

/**
 * The rewarded waterfall of one unit id.
 */
public final class RewardedAd extends Waterfall<dortanex.tech.dsp.presentation.ads.RewardedAd> implements RewardedAdListener {
	private final RewardedListener listener;

	public RewardedAd(String unitId, RewardedListener listener) {
		super(unitId, "rewarded", "coreRewardedUnitId");
		this.listener = listener;
	}

	@Override
	dortanex.tech.dsp.presentation.ads.RewardedAd createAd(AdConfig adConfig, Activity activity) {
		return new dortanex.tech.dsp.presentation.ads.RewardedAd(adConfig, activity);
	}

	@Override
	public void onAdLoaded() {
		listener.onRewardedLoaded(unitId);
	}

	@Override
	public void onAdShown() {
		listener.onRewardedShown(unitId);
	}

	@Override
	public void onAdLoadFailed(String message, RequestInfo requestInfo) {
		// Load failures become NO_CONTENT_ERROR with the message kept; the RequestInfo argument is
		// dropped.
		listener.onRewardedLoadFailed(unitId, new AdException(AdException.Code.NO_CONTENT_ERROR, message));
	}

	@Override
	public void onAdShowFailed(String message) {
		// Show failures use INTERNAL_ERROR, which keeps them distinct from a load that found no
		// ad.
		listener.onRewardedShowFailed(unitId, new AdException(AdException.Code.INTERNAL_ERROR, message));
	}

	@Override
	public void onAdClicked() {
		listener.onRewardedClicked(unitId);
	}

	@Override
	public void onAdClosed() {
		listener.onRewardedClosed(unitId);
	}

	@Override
	public void onUserRewarded() {
		// The reward is forwarded as soon as the DSP ad reports it; nothing here checks that the
		// video completed first.
		listener.onUserRewarded(unitId);
	}

	@Override
	public void onVideoCompleted() {
		listener.onRewardedVideoCompleted(unitId);
	}

	@Override
	public void onVideoStarted() {
		listener.onRewardedVideoStarted(unitId);
	}
}
