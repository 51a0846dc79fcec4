package dortanex.tech.core.mediation;

import android.app.Activity;

import java.util.HashMap;

import app.ads.AdLoadState;
import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.core.SdkManager;
import dortanex.tech.core.VersionCheck.VersionInfo;
import dortanex.tech.core.services.SdkService;
import dortanex.tech.dsp.presentation.ads.BaseAd;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AnalyticReporter;
import dortanex.tech.dsp.FullscreenAdListener;

/**
 * What the three waterfalls share. SdkManager copies its settings onto the waterfall on each load;
 * the waterfall loads and shows its unit through one DSP ad, and is that ad's listener and
 * AnalyticReporter: subclasses forward the listener events to the game's listener with the unit
 * id, and the analytics go to SdkService.instance.
 */
abstract class Waterfall<A extends BaseAd> implements FullscreenAdListener, AnalyticReporter {
	final String unitId;
	private final String adFormat;
	private final String unitIdParam;
	private boolean rewardedEnabled;
	private boolean debugMode;
	private VersionInfo versionInfo;
	private HashMap<String, String> keywords;
	private AdConfig adConfig;
	A ad;

	Waterfall(String unitId, String adFormat, String unitIdParam) {
		this.unitId = unitId;
		this.adFormat = adFormat;
		this.unitIdParam = unitIdParam;
	}

	/**
	 * The DSP ad that loads and shows this unit.
	 */
	abstract A createAd(AdConfig adConfig, Activity activity);

	/**
	 * Ads may load once the SDK is initialized.
	 */
	public boolean checkAvailability(boolean log) {
		if (SdkService.initState.isInitialized()) {
			return true;
		}
		if (log) {
			SdkManager.getInstance().log("SDK not initialized. Call initialize before loading " + adFormat + " ads.");
		}
		return false;
	}

	public void setRewardedEnabled(boolean rewardedEnabled) {
		this.rewardedEnabled = rewardedEnabled;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setKeywords(HashMap<String, String> keywords) {
		this.keywords = keywords;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * The DSP ad's config: the publisher id and this ad type's unit id param.
	 */
	public void setParams(HashMap<String, String> params) {
		adConfig = new AdConfig(params.get("publisherID"), params.get(unitIdParam), "android");
	}

	/**
	 * Starts the load. The DSP ad is made on the first load and kept for the next ones.
	 */
	public void setActivity(Activity activity) {
		if (ad == null) {
			ad = createAd(adConfig, activity);
			ad.setListener(this);
			ad.setAnalyticReporter(this);
		}
		ad.loadAd(activity);
	}

	public boolean isReady() {
		return ad != null && ad.canShowAd();
	}

	public boolean isLoading(boolean log) {
		boolean loading = ad != null && ad.getState() == AdLoadState.LOADING;
		if (log && loading) {
			SdkManager.getInstance().log("The " + adFormat + " ad " + unitId + " is loading.");
		}
		return loading;
	}

	public void show(Activity activity) {
		if (ad != null) {
			ad.showAd(activity);
		}
	}

	public void destroy() {
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
	}

	@Override
	public void onTrackLoadStart(String reqId) {
		createEvent(reqId, "load_start", "");
	}

	@Override
	public void onTrackAdLoaded(String reqId) {
		createEvent(reqId, "loaded", "");
	}

	@Override
	public void onTrackAdLoadFailed(String reqId, String msg) {
		createEvent(reqId, "load_failed", msg);
	}

	@Override
	public void onTrackAdShown(String reqId) {
		SdkService.instance.trackView(reqId);
	}

	@Override
	public void onTrackAdClicked(String reqId) {
		SdkService.instance.trackClick(reqId);
	}

	private void createEvent(String reqId, String eventName, String message) {
		SdkService.instance.createEvent(new EventRequest(reqId, "", unitId, eventName, adFormat, 0, message, "dsp"));
	}
}
