/*
 * Drives a fixed ad sequence through the SDK, with each step started from the callback of the one
 * before: initialization success loads an interstitial, its load shows it, and its close loads a
 * rewarded ad. The rewarded ad's load shows it, its close loads a banner, and the banner's load
 * shows it. Every callback records a line through hear into the shared events list. Failure
 * callbacks only record, so any failed step ends the chain. The integer passed to load and show
 * pairs 1 with the interstitial unit, 3 with the rewarded unit and 2 with the banner unit.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dortanex.tech.core.BannerEventListener;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.SdkManager;
import dortanex.tech.AdException;
import dortanex.tech.BannerConfig;

/**
 * A game's Activity that uses the SDK: it initializes it, then loads an interstitial, a rewarded
 * ad and a banner one after the other, showing each as its listener reports it loaded.
 */
public class ExampleGame extends Activity
        implements InitializationListener, InterstitialListener, RewardedListener, BannerEventListener {
    /**
     * A copy-on-write list lets other code iterate it, as the launcher test does while waiting for
     * "banner shown: banner-main", without a ConcurrentModificationException while callbacks keep
     * adding.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final SdkManager sdk = SdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.setUserParam("CABINET", "ExampleGame");
        sdk.setDebugMode(true);
        sdk.setBannerConfig(new BannerConfig(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        sdk.setInterstitialListener(this);
        sdk.setRewardedListener(this);
        sdk.setBannerListener(this);
        // Initialize is called last, after all three listeners are set, so the loads started from
        // its success callback report here and not to the default listeners, which ignore events.
        sdk.initialize("example-publisher", this);
    }

    /**
     * Each call appends one line to events in arrival order and echoes it to standard output.
     */
    private void hear(String event) {
        events.add(event);
        System.out.println("game heard: " + event);
    }

    @Override
    public void onInitializeSuccess() {
        hear("SDK initialized");
        // Posting to the UI thread makes the first load run on the main thread whatever thread
        // delivers the initialization result.
        runOnUiThread(() -> sdk.load(this, 1, "interstitial-main"));
    }

    @Override
    public void onInitializeFailed(AdException exception) {
        hear("SDK failed to initialize: " + exception.getCode() + " " + exception.getDescription());
    }

    @Override
    public void onInterstitialLoaded(String unitId) {
        hear("interstitial loaded: " + unitId);
        // The unit id reported by the callback is passed straight back, so the ad shown is the one
        // that just loaded.
        sdk.show(this, 1, unitId);
    }

    @Override
    public void onInterstitialLoadFailed(String unitId, AdException exception) {
        // Only recorded: nothing is loaded next, so after an interstitial load failure the
        // rewarded and banner steps never run.
        hear("interstitial failed to load: " + unitId + " " + exception.getMessage());
    }

    @Override
    public void onInterstitialShown(String unitId) {
        hear("interstitial shown: " + unitId);
    }

    @Override
    public void onInterstitialShowFailed(String unitId, AdException exception) {
        hear("interstitial failed to show: " + unitId + " " + exception.getMessage());
    }

    @Override
    public void onInterstitialClicked(String unitId) {
        hear("interstitial clicked: " + unitId);
    }

    @Override
    public void onInterstitialClosed(String unitId) {
        hear("interstitial closed: " + unitId);
        // Closing the interstitial is the trigger for the second step, the rewarded ad with type
        // 3.
        sdk.load(this, 3, "rewarded-main");
    }

    @Override
    public void onRewardedLoaded(String unitId) {
        hear("rewarded loaded: " + unitId);
        sdk.show(this, 3, unitId);
    }

    @Override
    public void onRewardedLoadFailed(String unitId, AdException exception) {
        hear("rewarded failed to load: " + unitId + " " + exception.getMessage());
    }

    @Override
    public void onRewardedShown(String unitId) {
        hear("rewarded shown: " + unitId);
    }

    @Override
    public void onRewardedShowFailed(String unitId, AdException exception) {
        hear("rewarded failed to show: " + unitId + " " + exception.getMessage());
    }

    @Override
    public void onRewardedClicked(String unitId) {
        hear("rewarded clicked: " + unitId);
    }

    @Override
    public void onRewardedClosed(String unitId) {
        hear("rewarded closed: " + unitId);
        // Closing the rewarded ad starts the last step, the banner with type 2.
        sdk.load(this, 2, "banner-main");
    }

    @Override
    public void onRewardedVideoStarted(String unitId) {
        hear("rewarded video started: " + unitId);
    }

    @Override
    public void onRewardedVideoCompleted(String unitId) {
        hear("rewarded video completed: " + unitId);
    }

    @Override
    public void onUserRewarded(String unitId) {
        hear("user rewarded: " + unitId);
    }

    @Override
    public void onBannerLoaded(String unitId) {
        hear("banner loaded: " + unitId);
        // Showing the banner ends the chain; no callback below loads anything further.
        sdk.show(this, 2, unitId);
    }

    @Override
    public void onBannerLoadFailed(String unitId, AdException exception) {
        hear("banner failed to load: " + unitId + " " + exception.getMessage());
    }

    @Override
    public void onBannerShown(String unitId) {
        hear("banner shown: " + unitId);
    }

    @Override
    public void onBannerClicked(String unitId) {
        hear("banner clicked: " + unitId);
    }
}
