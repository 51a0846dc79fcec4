/*
 * Tests RewardedAd against the server and the player page's bridge, with Recorder collecting the
 * callbacks. load waits for the bridge, checks the markup and size it hands the page, then calls
 * reportLoad as the page would. The tests then drive playback by hand through reportVideoStarted,
 * reportProgress, reportComplete and reportError. They cover a full play with reward and trackers,
 * a player error during show, a unit of another type, and a game whose assets lack the player
 * page.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.AdConfig;
import standin.DeviceHost;
import standin.StandInTest;

public class RewardedAdTest extends StandInTest {
    private final Recorder recorder = new Recorder();

    public RewardedAdTest() throws Exception {
    }

    /**
     * Extracts the Robolectric shadow of a web view inside the ad's view, which can report the
     * HTML last loaded into it.
     */
    private static ShadowWebView page(RewardedAd ad, int id) {
        return Shadow.extract(ad.getView().findViewById(id));
    }

    private boolean tracked(String path) {
        return server.received().stream().anyMatch(r -> r.path.startsWith(path));
    }

    /**
     * Loads the unit, answering the player page's bridge calls as the page would once it loads.
     */
    private RewardedAdJsBridge load(RewardedAd ad) {
        ad.setListener(recorder);
        ad.setAnalyticReporter(recorder);
        ad.loadAd(game);
        RewardedAdJsBridge player = DeviceHost.awaitPlayer();
        // The bridge must hand the page the video address and a 640 by 360 size taken from the
        // unit's response.
        assertEquals("https://media.example/rewarded.mp4", player.getAdMarkup());
        assertEquals(640, player.getBannerWidth());
        assertEquals(360, player.getBannerHeight());
        player.reportLoad();
        DeviceHost.runUntil("the ad to load", () -> recorder.heard("loaded"));
        return player;
    }

    @Test
    public void loadsPlaysRewardsTracksAndCloses() {
        RewardedAd ad = new RewardedAd(new AdConfig("pub-1", "rewarded-main", "android"), game);
        RewardedAdJsBridge player = load(ad);
        // The main page must contain the bridge's load call, and the companion view a companion ad
        // page.
        assertTrue(page(ad, R.id.webview).getLastLoadDataWithBaseURL().data.contains("DortanexSDK.reportLoad()"));
        assertTrue(page(ad, R.id.companion).getLastLoadDataWithBaseURL().data.contains("Companion ad"));

        ad.showAd(game);
        RewardedAdActivity screen = DeviceHost.startNextActivity(game, RewardedAdActivity.class);
        assertTrue(recorder.heard("shown"));
        assertTrue(recorder.heard("track shown " + ad.getAdResponse().getAdId()));
        // Both the main and the companion view trackers must be posted.
        DeviceHost.runUntil("the view trackers", () -> tracked("/track/view") && tracked("/track/companion_view"));

        player.reportVideoStarted();
        player.reportProgress(7.5f, 15f);
        assertTrue(recorder.heard("video started"));
        // A progress of 7.5 out of 15 gives 0.5, so the bar reads 50.
        assertEquals(50, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        screen.onBackPressed();
        // Back before completion must leave the screen open.
        assertFalse("the ad can't be closed before the reward", screen.isFinishing());

        tap(screen.findViewById(R.id.webview));
        tap(screen.findViewById(R.id.companion));
        assertTrue(recorder.heard("clicked"));
        DeviceHost.runUntil("the click trackers", () -> tracked("/track/click") && tracked("/track/companion_click"));

        player.reportComplete();
        // The reward must be the entry right after video completed, with nothing recorded in
        // between.
        assertEquals(recorder.events.indexOf("video completed") + 1, recorder.events.indexOf("rewarded"));
        screen.onBackPressed();
        // Once the video has completed, back does finish the screen, and the close callback
        // follows.
        assertTrue(screen.isFinishing());
        DeviceHost.runUntil("the close", () -> recorder.heard("closed"));
        assertFalse(ad.canShowAd());

        ad.destroy();
        assertFalse("a destroyed ad leaves the event bus", EventBus.getDefault().isRegistered(ad));
    }

    @Test
    public void aPlayerErrorWhileShowingFailsTheShowAndClosesTheScreen() {
        RewardedAd ad = new RewardedAd(new AdConfig("pub-1", "rewarded-main", "android"), game);
        RewardedAdJsBridge player = load(ad);
        ad.showAd(game);
        RewardedAdActivity screen = DeviceHost.startNextActivity(game, RewardedAdActivity.class);

        // A player error during show reports a show failure with the player's message and finishes
        // the screen, without any close callback.
        player.reportError("decode failed");
        DeviceHost.runUntil("the show failure", () -> recorder.heard("show failed: decode failed"));
        assertTrue(screen.isFinishing());
        assertFalse(recorder.heard("closed"));
    }

    @Test
    public void aUnitOfAnotherTypeFailsTheLoad() {
        RewardedAd ad = new RewardedAd(new AdConfig("pub-1", "interstitial-main", "android"), game);
        ad.setListener(recorder);
        ad.loadAd(game);
        DeviceHost.runUntil("the load to fail", () -> recorder.failedRequestInfo != null);
        assertTrue(recorder.events.toString(),
                recorder.heard("load failed: Incorrect unitID! UnitID is setup for different ad type."));
    }

    /**
     * A game whose assets lack the player page.
     */
    public static class GameWithoutPlayer extends Activity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager hides the app's assets, so the player page can't be read.
            return new AssetManager();
        }
    }

    @Test
    public void aMissingPlayerTemplateFailsTheLoad() {
        Activity gameWithoutPlayer = Robolectric.buildActivity(GameWithoutPlayer.class).setup().get();
        RewardedAd ad = new RewardedAd(new AdConfig("pub-1", "rewarded-main", "android"), gameWithoutPlayer);
        ad.setListener(recorder);
        ad.loadAd(gameWithoutPlayer);
        // This failure comes with no request info, so the wait is on the first recorded event
        // instead, which must be the template failure.
        DeviceHost.runUntil("the load to fail", () -> recorder.failedRequestInfo == null && !recorder.events.isEmpty());
        assertEquals("load failed: Failed to load video player template.", recorder.events.get(0));
    }
}
