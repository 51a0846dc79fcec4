/*
 * Adapts the generic Waterfall callbacks to InterstitialListener events tagged with this
 * waterfall's unit id, and builds a DSP interstitial for each AdConfig it is handed.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.core.InterstitialListener;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.AdException;

/**
 * The interstitial waterfall of one unit id.
 */
public final class InterstitialAd extends Waterfall<dortanex.tech.dsp.presentation.ads.InterstitialAd> {
	private final InterstitialListener listener;

	public InterstitialAd(String unitId, InterstitialListener listener) {
		super(unitId, "interstitial", "coreInterstitialUnitId");
		this.listener = listener;
	}

	@Override
	dortanex.tech.dsp.presentation.ads.InterstitialAd createAd(AdConfig adConfig, Activity activity) {
		return new dortanex.tech.dsp.presentation.ads.InterstitialAd(adConfig, activity);
	}

	@Override
	public void onAdLoaded() {
		listener.onInterstitialLoaded(unitId);
	}

	@Override
	public void onAdShown() {
		listener.onInterstitialShown(unitId);
	}

	@Override
	public void onAdLoadFailed(String message, RequestInfo requestInfo) {
		// Load failures become NO_CONTENT_ERROR with the message kept; the RequestInfo argument is
		// not passed on to the listener.
		listener.onInterstitialLoadFailed(unitId, new AdException(AdException.Code.NO_CONTENT_ERROR, message));
	}

	@Override
	public void onAdShowFailed(String message) {
		// Show failures use INTERNAL_ERROR instead, so the game can tell them apart from a load
		// that found no ad.
		listener.onInterstitialShowFailed(unitId, new AdException(AdException.Code.INTERNAL_ERROR, message));
	}

	@Override
	public void onAdClicked() {
		listener.onInterstitialClicked(unitId);
	}

	@Override
	public void onAdClosed() {
		listener.onInterstitialClosed(unitId);
	}
}
