package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.RewardedAdJsBridge;
import standin.DeviceHost;
import standin.StandInServer;

/**
 * Runs ExampleGame under Robolectric against the stand-in server (mvn test -Pexample). It does
 * only the host's part: it starts the server and the activities, runs the main looper, lets the
 * WebViews finish their page loads, answers the player page's bridge calls and presses back once
 * the reward is granted, then prints what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();

        DeviceHost.runUntil("the interstitial", () -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        DeviceHost.startNextActivity(game, InterstitialAdActivity.class);

        RewardedAdJsBridge player = DeviceHost.awaitPlayer();
        player.reportLoad();
        DeviceHost.runUntil("the rewarded ad", () -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        RewardedAdActivity rewarded = DeviceHost.startNextActivity(game, RewardedAdActivity.class);
        player.reportVideoStarted();
        player.reportProgress(15f, 15f);
        player.reportComplete();
        rewarded.onBackPressed();

        DeviceHost.runUntil("the banner", () -> game.events.contains("banner shown: banner-main"));
        // One view each for the interstitial's three ads, the rewarded ad and the banner.
        DeviceHost.runUntil("the analytics", () -> server.received().stream().filter(r -> r.path.equals("/ssp_mediation/show")).count() == 5);
        server.stop();
        System.out.println("The stand-in server received:");
        server.received().forEach(request -> System.out.println("  " + request));
    }
}
