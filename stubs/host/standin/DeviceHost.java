// Stand-in for the device's WebView renderer and system under Robolectric (see the class comment and README.md).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import dortanex.tech.dsp.presentation.ads.RewardedAdJsBridge;

/**
 * Stand-in for the device's part that Robolectric leaves out, for the tests and the example: its
 * WebView renders no page, so this shadow (robolectric.properties) records the pages the SDK loads
 * and runUntil ends those loads as a renderer would, with onPageFinished on the UI thread. It also
 * starts the activities the SDK asks for, as the system would, and hands out the player page's
 * bridge, whose calls a run answers in the page's place.
 */
@Implements(WebView.class)
public class DeviceHost extends ShadowWebView {
    private static final List<WebView> loading = new CopyOnWriteArrayList<>();
    private static volatile RewardedAdJsBridge newPlayer;
    private static volatile String pageError;

    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        loading.add(webView);
        if (getJavascriptInterface("DortanexSDK") != null) {
            newPlayer = (RewardedAdJsBridge) getJavascriptInterface("DortanexSDK");
        }
    }

    /**
     * Forgets the loads, the player and the failure that a test left; each test calls it after.
     */
    public static void reset() {
        loading.clear();
        newPlayer = null;
        pageError = null;
    }

    /**
     * From now on each page load fails with the description before it finishes, as a renderer
     * reports a page that it could not load.
     */
    public static void failPageLoads(String description) {
        pageError = description;
    }

    private static void finishPageLoads() {
        for (WebView page : loading) {
            loading.remove(page);
            ShadowWebView shadow = Shadow.extract(page);
            WebViewClient client = shadow.getWebViewClient();
            if (client != null) {
                String url = shadow.getLastLoadDataWithBaseURL().baseUrl;
                if (pageError != null) {
                    client.onReceivedError(page, WebViewClient.ERROR_CONNECT, pageError, url);
                }
                client.onPageFinished(page, url);
            }
        }
    }

    /**
     * Runs the main looper and finishes page loads until the condition holds, for 20 s at most.
     */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            finishPageLoads();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the activity that the given one asked for last.
     */
    public static <T extends Activity> T startNextActivity(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("No " + type.getSimpleName() + " was started, but " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the next player page to load and answers the bridge that it calls.
     */
    public static RewardedAdJsBridge awaitPlayer() {
        runUntil("a player page", () -> newPlayer != null);
        RewardedAdJsBridge player = newPlayer;
        newPlayer = null;
        return player;
    }
}
