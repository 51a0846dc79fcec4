/*
 * Exercises the shared SdkManager end to end. Before each test, initialize sets user parameters,
 * debug mode, a keyword, a top-centred banner and the listeners, clears waterfalls 1 to 3, and
 * waits for initialization to succeed. One dynamic proxy serves as every listener and records each
 * callback as a string in heard. await polls heard for an exact string, and awaitAnalytics polls
 * the server log for a matching post. The awaited names show that type 1 reports through
 * interstitial callbacks, 2 through banner callbacks and 3 through rewarded callbacks.
 */
package dortanex.tech.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.RewardedAdJsBridge;
import dortanex.tech.AdException;
import dortanex.tech.BannerConfig;
import dortanex.tech.utils.SdkUtils;
import standin.DeviceHost;
import standin.StandInTest;

public class SdkManagerTest extends StandInTest {
    /**
     * What the game's listeners hear: each call's name and arguments, a failure by its code.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * One object implements all four listener interfaces. The handler writes the method name and
     * then each argument after a space, and replaces an AdException with its code, so a failure
     * reads like onInitializeFailed 7.
     */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {InitializationListener.class, InterstitialListener.class, RewardedListener.class, BannerEventListener.class},
            (proxy, method, args) -> {
                StringBuilder call = new StringBuilder(method.getName());
                // Java passes null args for a call without arguments; the empty array then records
                // just the bare name, as with onInitializeSuccess.
                for (Object arg : args == null ? new Object[0] : args) {
                    call.append(' ').append(arg instanceof AdException ? ((AdException) arg).getCode() : arg);
                }
                heard.add(call.toString());
                return null;
            });
    /**
     * getInstance returns the same object in every test, so the setup re-applies listeners and
     * clears waterfalls each time instead of relying on a fresh manager.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    public SdkManagerTest() throws Exception {
    }

    @Before
    public void initialize() {
        sdk.setUserParam("CABINET", "Cabinet");
        sdk.setDebugMode(true);
        sdk.setKeyword("level", "3");
        sdk.setBannerConfig(new BannerConfig(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        sdk.setInterstitialListener((InterstitialListener) listener);
        sdk.setRewardedListener((RewardedListener) listener);
        sdk.setBannerListener((BannerEventListener) listener);
        sdk.clearWaterfalls(1);
        sdk.clearWaterfalls(2);
        sdk.clearWaterfalls(3);
        sdk.initialize("pub-1", (InitializationListener) listener);
        // The success callback has no arguments, so the bare method name is what the proxy records
        // and what is awaited.
        DeviceHost.runUntil("initialize", () -> heard.contains("onInitializeSuccess"));
        assertTrue(sdk.isInitialized());
    }

    /**
     * Matches a whole recorded string including arguments, for example onBannerLoaded banner-main,
     * not a prefix.
     */
    private void await(String event) {
        DeviceHost.runUntil(event, () -> heard.contains(event));
    }

    /**
     * Matches any post on the path whose raw body contains the text. Passing a quoted key and
     * value such as "eventName":"loaded" pins both.
     */
    private void awaitAnalytics(String path, String text) {
        DeviceHost.runUntil(text + " at " + path, () -> server.received().stream()
                .anyMatch(r -> r.path.equals(path) && r.body.contains(text)));
    }

    @Test
    public void initializeFailsForAnEmptyIdAServerErrorAndADeprecatedVersion() {
        // A separate instance keeps these failures away from the initialized singleton used by the
        // other tests.
        SdkManager other = new SdkManager();
        other.initialize("", (InitializationListener) listener);
        // No wait is needed here: the empty id must report code 7 before initialize returns, so it
        // is the newest entry heard.
        assertEquals("onInitializeFailed 7", heard.get(heard.size() - 1));

        // A versions reply that isn't JSON is expected to give code 2. A deprecated version of
        // 1.5.1, the SDK version sent in ad requests, gives code 8 and leaves the instance
        // uninitialized.
        server.setVersions("unavailable");
        other.initialize("pub-1", (InitializationListener) listener);
        await("onInitializeFailed 2");

        server.setVersions("{\"deprecatedVersion\": \"1.5.1\", \"latestVersion\": \"1.6.0\"}");
        other.initialize("pub-1", (InitializationListener) listener);
        await("onInitializeFailed 8");
        assertFalse(other.isInitialized());
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        // Parts compare as numbers: 10 beats 9 in the second part, where a string compare would
        // rank 1.10.0 below 1.9.3. 1.5 and 1.5.0 count as equal.
        assertTrue(SdkUtils.isNewVersionAvailable("1.10.0", "1.9.3"));
        assertFalse(SdkUtils.isNewVersionAvailable("1.5", "1.5.0"));
        // With 1.5.1 as the second argument, an equal first argument counts as deprecated, while a
        // lower one or null does not.
        assertTrue(SdkUtils.isDeprecatedVersion("1.5.1", "1.5.1"));
        assertFalse(SdkUtils.isDeprecatedVersion("1.2.0", "1.5.1"));
        assertFalse(SdkUtils.isDeprecatedVersion(null, "1.5.1"));
    }

    @Test
    public void interstitialLoadsShowsAndClosesWithItsAnalytics() {
        // A unit that has never been loaded reports disabled. load must mark it loading and
        // enabled before returning, without any wait.
        assertTrue(sdk.isAdDisabled(1, "interstitial-main"));
        sdk.load(game, 1, "interstitial-main");
        assertTrue(sdk.isLoadingAd(1, "interstitial-main"));
        assertFalse(sdk.isAdDisabled(1, "interstitial-main"));
        await("onInterstitialLoaded interstitial-main");
        assertTrue(sdk.isReady(1, "interstitial-main"));
        awaitAnalytics("/ssp_mediation/event", "\"eventName\":\"load_start\"");
        awaitAnalytics("/ssp_mediation/event", "\"eventName\":\"loaded\"");

        sdk.show(game, 1, "interstitial-main");
        // show only starts the ad screen. The shown callback and the show post are awaited after
        // startNextActivity has brought that screen up.
        InterstitialAdActivity screen = DeviceHost.startNextActivity(game, InterstitialAdActivity.class);
        await("onInterstitialShown interstitial-main");
        awaitAnalytics("/ssp_mediation/show", "requestID");
        // Tapping the first ad view must produce the click callback and the click post. After
        // that, the close is awaited with no further action.
        tap(((ViewGroup) screen.findViewById(R.id.ads)).getChildAt(0));
        await("onInterstitialClicked interstitial-main");
        awaitAnalytics("/ssp_mediation/click", "requestID");
        await("onInterstitialClosed interstitial-main");

        sdk.destroy(1, "interstitial-main");
        // After destroy, the unit must no longer report ready.
        assertFalse(sdk.isReady(1, "interstitial-main"));
    }

    @Test
    public void rewardedLoadsPlaysRewardsAndCloses() {
        sdk.load(game, 3, "rewarded-main");
        // The rewarded load waits on the player page. reportLoad plays the page's load signal, and
        // only then is onRewardedLoaded heard.
        RewardedAdJsBridge player = DeviceHost.awaitPlayer();
        player.reportLoad();
        await("onRewardedLoaded rewarded-main");

        sdk.show(game, 3, "rewarded-main");
        RewardedAdActivity screen = DeviceHost.startNextActivity(game, RewardedAdActivity.class);
        await("onRewardedShown rewarded-main");
        awaitAnalytics("/ssp_mediation/show", "requestID");
        // Start and completion each raise their own callback, followed by the reward. The back key
        // then closes the screen.
        player.reportVideoStarted();
        player.reportComplete();
        await("onRewardedVideoStarted rewarded-main");
        await("onRewardedVideoCompleted rewarded-main");
        await("onUserRewarded rewarded-main");
        screen.onBackPressed();
        await("onRewardedClosed rewarded-main");
    }

    @Test
    public void aUnitOfAnotherTypeFailsTheRewardedLoadWithItsAnalytics() {
        // Loading the banner unit with type 3 must fail through the rewarded callback with code 4
        // and post the server's Incorrect unitID message as an event.
        sdk.load(game, 3, "banner-main");
        await("onRewardedLoadFailed banner-main 4");
        awaitAnalytics("/ssp_mediation/event", "Incorrect unitID!");
    }

    @Test
    public void bannerLoadsShowsWhereTheConfigSaysAndIsDestroyed() {
        sdk.load(game, 2, "banner-main");
        await("onBannerLoaded banner-main");
        assertTrue(sdk.isReady(2, "banner-main"));

        sdk.show(game, 2, "banner-main");
        await("onBannerShown banner-main");
        awaitAnalytics("/ssp_mediation/show", "requestID");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is taken as the content view's last child, so show must add it above the
        // game's views in a FrameLayout. That layout's gravity must equal the BannerConfig set in
        // initialize.
        FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(banner.getChildAt(0) instanceof WebView);

        tap(banner.getChildAt(0));
        await("onBannerClicked banner-main");
        awaitAnalytics("/ssp_mediation/click", "requestID");

        sdk.destroy(2, "banner-main");
        // destroy must detach the banner container from the content view.
        assertEquals(null, banner.getParent());
    }
}
