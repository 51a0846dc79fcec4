/*
 * Keeps one shared registry of ad waterfalls, one map per ad type keyed by unit id, and sends the
 * public load, show, isReady, isLoadingAd and destroy calls to the right map by the numeric type.
 * initialize starts SdkService and then an asynchronous version request. Its VersionCheckCallback
 * stores the returned VersionInfo and, on success, the publisher id that isInitialized checks.
 * load creates a waterfall the first time a unit id is used and, when the waterfall is available,
 * hands it the current settings. show, isReady, isLoadingAd, destroy and isAdDisabled only look
 * waterfalls up and do nothing useful for unit ids that were never loaded.
 */
package dortanex.tech.core;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import dortanex.tech.core.VersionCheck.VersionInfo;
import dortanex.tech.core.mediation.BannerAd;
import dortanex.tech.core.mediation.InterstitialAd;
import dortanex.tech.core.mediation.RewardedAd;
import dortanex.tech.core.services.SdkService;
import dortanex.tech.AdException;
import dortanex.tech.BannerConfig;

/**
 * Ad types: 1 - interstitial, 2 - banner, 3 - rewarded.
 */
public final class SdkManager {
	/**
	 * Null until VersionCheckCallback applies it after a successful version check. isInitialized
	 * and buildParams read it.
	 */
	private String publisherId;
	/**
	 * Only banner waterfalls created after this is set receive it, because it is passed once, to
	 * the BannerAd constructor.
	 */
	private BannerConfig bannerConfig;
	/**
	 * Interstitial ad listener.
	 */
	private InterstitialListener interstitialListener;
	/**
	 * Rewarded ad listener
	 */
	private RewardedListener rewardedListener;
	/**
	 * Banner events
	 */
	private BannerEventListener bannerListener;

	/**
	 * Copied into a waterfall on each load call where the waterfall is available, so a change
	 * takes effect at the next load.
	 */
	private boolean rewardedEnabled;
	/**
	 * Gates log output and is passed to the waterfalls' checkAvailability and setDebugMode during
	 * load.
	 */
	private boolean debugEnabled;

	/**
	 * Null before the first version response arrives. After a failed parse it holds the parsed
	 * VersionInfo with its error set, and load passes it on as it is.
	 */
	private VersionInfo versionInfo;
	/**
	 * Created lazily by getInstance. Instances made with the public constructor are separate from
	 * it.
	 */
	private static SdkManager instance;

	/**
	 * One waterfall per unit id and type. The same unit id can exist independently in all three
	 * maps.
	 */
	private final HashMap<String, InterstitialAd> interstitialWaterfalls = new HashMap<>();
	private final HashMap<String, RewardedAd> rewardedWaterfalls = new HashMap<>();
	private final HashMap<String, BannerAd> bannerWaterfalls = new HashMap<>();
	/**
	 * Merged into each waterfall's params by buildParams. The CABINET entry is also the log tag
	 * and is handed to SdkService at initialize.
	 */
	private final HashMap<String, String> userParams = new HashMap<>();
	/**
	 * The same map instance is passed to every waterfall on load.
	 */
	private final HashMap<String, String> keywords = new HashMap<>();

	/**
	 * Installs default listeners, so waterfalls created before any listener setter is called still
	 * receive a listener object.
	 */
	public SdkManager() {
		interstitialListener = new DefaultInterstitialListener();
		rewardedListener = new DefaultRewardedListener();
		bannerListener = new DefaultBannerListener();
		rewardedEnabled = false;
		debugEnabled = false;
	}

	/**
	 * Only removes the map entry. destroy(type, unitId) calls destroy on the waterfall before this
	 * runs.
	 */
	private void destroyBannerWaterfall(String unitId) {
		log("Destroy banner waterfall for " + unitId);
		bannerWaterfalls.remove(unitId);
	}

	/**
	 * Creates the waterfall on the first request for a unit id, so repeated loads of that id reuse
	 * one object and its state.
	 */
	private BannerAd getOrCreateBannerWaterfall(String unitId) {
		if (bannerWaterfalls.containsKey(unitId)) {
			return bannerWaterfalls.get(unitId);
		}

		createBannerWaterfall(unitId);
		return bannerWaterfalls.get(unitId);
	}

	/**
	 * Lookup without creation. A null result means the unit id was never loaded or has been
	 * destroyed, and show and the queries treat it that way.
	 */
	private BannerAd getBannerWaterfall(String unitId) {
		if (bannerWaterfalls.containsKey(unitId)) {
			return bannerWaterfalls.get(unitId);
		}

		return null;
	}

	/**
	 * The waterfall gets the banner listener and config current at this moment. Later
	 * setBannerListener or setBannerConfig calls change only what waterfalls created afterwards
	 * receive.
	 */
	private void createBannerWaterfall(String unitId) {
		log("Create new banner waterfall for " + unitId);
		BannerAd waterfall = new BannerAd(unitId, bannerListener, bannerConfig);
		bannerWaterfalls.put(unitId, waterfall);
	}

	private void destroyRewardedWaterfall(String unitId) {
		log("Destroy rewarded waterfall for " + unitId);
		rewardedWaterfalls.remove(unitId);
	}

	private RewardedAd getOrCreateRewardedWaterfall(String unitId) {
		if (rewardedWaterfalls.containsKey(unitId)) {
			return rewardedWaterfalls.get(unitId);
		}

		createRewardedWaterfall(unitId);
		return rewardedWaterfalls.get(unitId);
	}

	private RewardedAd getRewardedWaterfall(String unitId) {
		if (rewardedWaterfalls.containsKey(unitId)) {
			return rewardedWaterfalls.get(unitId);
		}

		return null;
	}

	private void createRewardedWaterfall(String unitId) {
		log("Create new rewarded waterfall for " + unitId);
		// Gets the rewarded listener current at creation time. A later setRewardedListener does
		// not reach this waterfall.
		RewardedAd waterfall = new RewardedAd(unitId, rewardedListener);
		rewardedWaterfalls.put(unitId, waterfall);
	}

	private void destroyInterstitialWaterfall(String unitId) {
		log("Destroy interstitial waterfall for " + unitId);
		interstitialWaterfalls.remove(unitId);
	}

	private InterstitialAd getOrCreateInterstitialWaterfall(String unitId) {
		if (interstitialWaterfalls.containsKey(unitId)) {
			return interstitialWaterfalls.get(unitId);
		}

		createInterstitialWaterfall(unitId);
		return interstitialWaterfalls.get(unitId);
	}

	private InterstitialAd getInterstitialWaterfall(String unitId) {
		if (interstitialWaterfalls.containsKey(unitId)) {
			return interstitialWaterfalls.get(unitId);
		}

		return null;
	}

	private void createInterstitialWaterfall(String unitId) {
		log("Create new interstitial waterfall for " + unitId);
		// Gets the interstitial listener current at creation time, the same as for the other
		// types.
		InterstitialAd waterfall = new InterstitialAd(unitId, interstitialListener);
		interstitialWaterfalls.put(unitId, waterfall);
	}


	/**
	 * Later calls return the instance built on the first call.
	 */
	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}

		return instance;
	}

	/**
	 * VersionCheckCallback compares this against the server's deprecated and latest versions.
	 */
	public String getVersion() {
		return "1.5.1";
	}

	/**
	 * A null or empty id fails at once with AUTH_ERROR. Otherwise the result arrives later on OkHttp's
	 * callback thread. The "CABINET" user param is read now, so it must be set before this call to
	 * reach SdkService.
	 */
	public void initialize(String publisherId, InitializationListener listener) {
		if (publisherId == null || publisherId.isEmpty()) {
			String error = "SDK not initialized. You must set publisherID from your account.";
			log(error);
			listener.onInitializeFailed(new AdException(AdException.Code.AUTH_ERROR, error));
			return;
		}

		// SdkService is started before the version check finishes, so it runs even if that check
		// later fails.
		SdkService.instance.initialize(publisherId, userParams.get("CABINET"));
		// Builds the endpoint by decoding a Base64 base URL and appending the versions JSON path.
		String url = new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT)) + "/api/versions2.json";
		// A new client is built for each call, with 10-second connect, write and read timeouts.
		// COMPATIBLE_TLS is the only connection spec, so the request has to use TLS.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		// enqueue returns at once, so initialize finishes before the check does. The callback then
		// calls the listener from OkHttp's thread, not the caller's.
		client.newCall(request).enqueue(new VersionCheckCallback(this, listener, publisherId));
	}

	private void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/**
	 * Static bridge that lets VersionCheckCallback reach the private setter.
	 */
	public static void applyPublisherId(SdkManager manager, String publisherId) {
		manager.setPublisherId(publisherId);
	}

	/**
	 * True only after a successful version check has stored the publisher id. A failed check
	 * leaves it false.
	 */
	public boolean isInitialized() {
		return publisherId != null;
	}

	public static VersionInfo getVersionInfo(SdkManager manager) {
		return manager.versionInfo;
	}

	public static VersionInfo setVersionInfo(SdkManager manager, VersionInfo versionInfo) {
		manager.versionInfo = versionInfo;
		return versionInfo;
	}

	/**
	 * For example, publisherId p1 and banner unit u1 give publisherID=p1 and coreBannerUnitId=u1,
	 * plus every user param. Because putAll runs last, a user param with either of those names
	 * replaces the value.
	 */
	private HashMap<String, String> buildParams(String unitIdFieldId, String unitId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("publisherID", publisherId);
		params.put(unitIdFieldId, unitId);
		params.putAll(userParams);
		return params;
	}

	/**
	 * A type other than 1, 2 or 3 matches no case, so the call only updates the activity in
	 * SdkService.
	 */
	public void load(Activity activity, int type, String unitId) {
		SdkService.instance.setActivityInfo(activity);
		switch (type) {
			case 1: {
				InterstitialAd waterfall = getOrCreateInterstitialWaterfall(unitId);
				// The waterfall is configured only when checkAvailability passes. Otherwise it
				// stays in the map with whatever settings it had before.
				if (waterfall.checkAvailability(debugEnabled)) {
					waterfall.setRewardedEnabled(rewardedEnabled);
					waterfall.setVersionInfo(versionInfo);
					waterfall.setParams(buildParams("coreInterstitialUnitId", unitId));
					waterfall.setKeywords(keywords);
					waterfall.setDebugMode(debugEnabled);
					waterfall.setActivity(activity);
				}
			}
			break;
			case 2: {
				BannerAd waterfall = getOrCreateBannerWaterfall(unitId);
				if (waterfall.checkAvailability(debugEnabled)) {
					waterfall.setRewardedEnabled(rewardedEnabled);
					waterfall.setVersionInfo(versionInfo);
					waterfall.setParams(buildParams("coreBannerUnitId", unitId));
					waterfall.setKeywords(keywords);
					waterfall.setDebugMode(debugEnabled);
					waterfall.setActivity(activity);
				}
			}
			break;
			case 3: {
				RewardedAd waterfall = getOrCreateRewardedWaterfall(unitId);
				if (waterfall.checkAvailability(debugEnabled)) {
					waterfall.setRewardedEnabled(rewardedEnabled);
					waterfall.setVersionInfo(versionInfo);
					waterfall.setParams(buildParams("coreRewardedUnitId", unitId));
					waterfall.setKeywords(keywords);
					waterfall.setDebugMode(debugEnabled);
					waterfall.setActivity(activity);
				}
			}
			break;
		}
	}

	/**
	 * Uses lookups that never create a waterfall, so showing a unit id that was never loaded just
	 * returns. It logs only in debug mode.
	 */
	public void show(Activity activity, int type, String unitId) {
		SdkService.instance.setActivityInfo(activity);
		switch (type) {
			case 1: {
				InterstitialAd waterfall = getInterstitialWaterfall(unitId);
				if (waterfall == null) {
					if (debugEnabled) {
						log("Ad is not loaded yet.");
					}
					return;
				}
				waterfall.show(activity);
			}
			break;
			case 2: {
				BannerAd waterfall = getBannerWaterfall(unitId);
				if (waterfall == null) {
					if (debugEnabled) {
						log("Ad is not loaded yet.");
					}
					return;
				}
				waterfall.show(activity);
			}
			break;
			case 3: {
				RewardedAd waterfall = getRewardedWaterfall(unitId);
				if (waterfall == null) {
					if (debugEnabled) {
						log("Ad is not loaded yet.");
					}
					return;
				}
				waterfall.show(activity);
			}
			break;
		}
	}

	/**
	 * Returns false for an unknown type or unit id. Otherwise it reports the waterfall's own
	 * isReady.
	 */
	public boolean isReady(int type, String unitId) {
		switch (type) {
			case 1: {
				InterstitialAd waterfall = getInterstitialWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isReady();
			}
			case 2: {
				BannerAd waterfall = getBannerWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isReady();
			}
			case 3: {
				RewardedAd waterfall = getRewardedWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isReady();
			}
		}
		return false;
	}

	/**
	 * The same lookup pattern as isReady. Each type passes false to the waterfall's isLoading.
	 */
	public boolean isLoadingAd(int type, String unitId) {
		switch (type) {
			case 1: {
				InterstitialAd waterfall = getInterstitialWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isLoading(false);
			}
			case 2: {
				BannerAd waterfall = getBannerWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isLoading(false);
			}
			case 3: {
				RewardedAd waterfall = getRewardedWaterfall(unitId);
				if (waterfall == null) {
					return false;
				}
				return waterfall.isLoading(false);
			}
		}
		return false;
	}

	/**
	 * The waterfall is destroyed before its entry is removed, so a later load for this unit id
	 * builds a fresh one.
	 */
	public void destroy(int type, String unitId) {
		switch (type) {
			case 1: {
				InterstitialAd waterfall = getInterstitialWaterfall(unitId);
				if (waterfall == null) {
					return;
				}
				waterfall.destroy();
				destroyInterstitialWaterfall(unitId);
			}
			break;
			case 2: {
				BannerAd waterfall = getBannerWaterfall(unitId);
				if (waterfall == null) {
					return;
				}
				waterfall.destroy();
				destroyBannerWaterfall(unitId);
			}
			break;
			case 3: {
				RewardedAd waterfall = getRewardedWaterfall(unitId);
				if (waterfall == null) {
					return;
				}
				waterfall.destroy();
				destroyRewardedWaterfall(unitId);
			}
			break;
		}
	}

	public void setInterstitialListener(InterstitialListener listener) {
		this.interstitialListener = listener;
	}

	public void setRewardedListener(RewardedListener listener) {
		this.rewardedListener = listener;
	}

	public void setBannerListener(BannerEventListener listener) {
		this.bannerListener = listener;
	}

	public void setRewardedEnabled(boolean enable) {
		this.rewardedEnabled = enable;
	}

	public boolean isRewardedEnabled() {
		return rewardedEnabled;
	}

	/**
	 * The log call runs after the flag is updated, so the message appears only when debug mode is
	 * being turned on.
	 */
	public void setDebugMode(boolean enable) {
		this.debugEnabled = enable;
		SdkService.instance.enableDebug(enable);
		log("Debug mode enabled.");
	}

	/**
	 * The tag is the CABINET user param, which is null unless setUserParam set it.
	 */
	public void log(String message) {
		if (this.debugEnabled) {
			Log.i(userParams.get("CABINET"), message);
		}
	}

	/**
	 * Read when load builds params and when initialize starts SdkService, so a value must be set
	 * before those calls to be included.
	 */
	public void setUserParam(String name, String value) {
		userParams.put(name, value);
	}

	public void setKeyword(String keyword, String value) {
		keywords.put(keyword, value);
	}

	public void setBannerConfig(BannerConfig config) {
		this.bannerConfig = config;
	}

	/**
	 * Drops every waterfall of one type without calling destroy on it, unlike destroy(type,
	 * unitId).
	 */
	public void clearWaterfalls(int type) {
		switch (type) {
			case 1:
				interstitialWaterfalls.clear();
				break;
			case 2:
				bannerWaterfalls.clear();
				break;
			case 3:
				rewardedWaterfalls.clear();
				break;
		}
	}

	/**
	 * Returns false before initialization and true when no waterfall exists for the unit id.
	 * Otherwise it is disabled when the waterfall may not load, the negation of checkAvailability(false).
	 */
	public boolean isAdDisabled(int type, String unitId) {
		if (!isInitialized()) {
			return false;
		}
		switch (type) {
			case 1:
				InterstitialAd interstitialAd = getInterstitialWaterfall(unitId);
				if (interstitialAd == null) {
					return true;
				}
				return !interstitialAd.checkAvailability(false);
			case 3:
				RewardedAd rewardedAd = getRewardedWaterfall(unitId);
				if (rewardedAd == null) {
					return true;
				}
				return !rewardedAd.checkAvailability(false);
			case 2:
				BannerAd bannerAd = getBannerWaterfall(unitId);
				if (bannerAd == null) {
					return true;
				}
				return !bannerAd.checkAvailability(false);
		}
		return false;
	}
}
