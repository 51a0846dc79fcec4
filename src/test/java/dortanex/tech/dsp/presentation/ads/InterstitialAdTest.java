/*
 * Tests InterstitialAd directly, without SdkManager, with a Recorder as both listener and analytic
 * reporter so callbacks and tracking calls land in one ordered list. The main test follows one ad
 * from its request bodies through show, view and click trackers, the countdown close and destroy.
 * The others cover location under consent, server rejections, a failing page load, the SSL
 * decision of AdWebViewClient and restarting a PeriodicTimer. received filters the server log by
 * path prefix, so tracker paths that carry a query still match.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.tls.HeldCertificate;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import app.ads.PeriodicTimer;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.AdConfig;
import standin.DeviceHost;
import standin.StandInTest;
import standin.StandInServer;

public class InterstitialAdTest extends StandInTest {
    private final Recorder recorder = new Recorder();

    public InterstitialAdTest() throws Exception {
    }

    /**
     * Builds the ad for publisher pub-1 on the android platform and starts the load. loadAd
     * returns before the ad arrives, so callers wait on the recorder themselves.
     */
    private InterstitialAd load(String unitId) {
        InterstitialAd ad = new InterstitialAd(new AdConfig("pub-1", unitId, "android"), game);
        ad.setListener(recorder);
        ad.setAnalyticReporter(recorder);
        ad.loadAd(game);
        return ad;
    }

    private List<StandInServer.Received> received(String pathStart) {
        return server.received().stream().filter(r -> r.path.startsWith(pathStart)).collect(Collectors.toList());
    }

    @Test
    public void loadsWithItsExtraAdsShowsTracksCountsDownAndCloses() throws Exception {
        InterstitialAd ad = load("interstitial-main");
        ad.showAd(game);
        // Showing before anything has loaded must start nothing. peek leaves the queue untouched,
        // so startNextActivity later still finds the real screen.
        assertNull("showAd before the load starts nothing", Shadows.shadowOf(game).peekNextStartedActivity());
        DeviceHost.runUntil("the ad to load", () -> recorder.heard("loaded"));

        List<StandInServer.Received> requests = received("/api/ad");
        // Three ad requests are expected: the primary first, then two extra ones. Only the extra
        // ones carry the primary's ad id in extra.
        assertEquals(3, requests.size());
        JSONObject primary = requests.get(0).json();
        assertEquals("pub-1", primary.getString("publisherId"));
        assertEquals("interstitial-main", primary.getString("unitId"));
        assertEquals(game.getPackageName(), primary.getString("packageName"));
        assertEquals("Dortanex SDK", primary.getString("appLabel"));
        // The advertising id must be present, but its value isn't checked.
        assertFalse(primary.getString("ifa").isEmpty());
        assertEquals("android", primary.getJSONObject("meta").getString("platform"));
        assertEquals("1.5.1", primary.getJSONObject("meta").getString("sdkVersion"));
        assertFalse(primary.has("extra"));
        // Without setUserConsent(true), the body must carry no geo object, unlike the consent test
        // below.
        assertFalse("no location without consent", primary.has("geo"));
        String primaryId = ad.getPrimaryAdResponse().getAdId();
        assertEquals(primaryId, requests.get(1).json().getString("extra"));
        assertEquals(primaryId, requests.get(2).json().getString("extra"));

        ad.showAd(game);
        InterstitialAdActivity screen = DeviceHost.startNextActivity(game, InterstitialAdActivity.class);
        assertTrue(recorder.heard("shown"));
        ViewGroup ads = screen.findViewById(R.id.ads);
        // The screen holds one child per loaded ad, here three, and each posts its own view
        // tracker.
        assertEquals(3, ads.getChildCount());
        DeviceHost.runUntil("three view trackers", () -> received("/track/view").size() == 3);
        assertTrue(recorder.heard("track shown " + primaryId));

        tap(ads.getChildAt(0));
        assertTrue(recorder.heard("clicked"));
        assertTrue(recorder.heard("track clicked " + primaryId));
        // The tap opens a view intent whose URL ends in the primary's click tracker, and the
        // server must also see exactly one request on that tracker path.
        Intent browser = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/track/click?requestId=" + primaryId));
        DeviceHost.runUntil("the click tracker", () -> received("/track/click?requestId=" + primaryId).size() == 1);

        // Back is ignored: the screen finishes only when its countdown ends. At that point the
        // progress bar reads 100 and the ad can no longer be shown.
        screen.onBackPressed();
        assertFalse("the back key doesn't close an interstitial", screen.isFinishing());
        DeviceHost.runUntil("the countdown to close the ad", () -> recorder.heard("closed"));
        assertTrue(screen.isFinishing());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        assertFalse(ad.canShowAd());

        ad.destroy();
        // destroy must unregister the ad from the default EventBus.
        assertFalse("a destroyed ad leaves the event bus", EventBus.getDefault().isRegistered(ad));
    }

    @Test
    public void withConsentTheRequestCarriesTheLastKnownLocation() throws Exception {
        // Grants fine location and makes an enabled GPS provider return a last-known fix stamped
        // with the current time.
        Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = game.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // No listener is set; the test reads the request body straight from the server log.
        InterstitialAd ad = new InterstitialAd(new AdConfig("pub-1", "interstitial-main", "android"), game);
        ad.setUserConsent(true);
        ad.loadAd(game);
        DeviceHost.runUntil("the ad request", () -> !received("/api/ad").isEmpty());
        JSONObject geo = received("/api/ad").get(0).json().getJSONObject("geo");
        assertEquals(52.5, geo.getDouble("latitude"), 0);
        assertEquals(13.4, geo.getDouble("longitude"), 0);
        // This Location never had setAccuracy called, and the request then reports an accuracy of
        // 500.
        assertEquals("an unknown accuracy is sent as 500", 500, geo.getDouble("accuracy"), 0);
    }

    @Test
    public void anUnknownUnitFailsWithTheServersMessage() {
        // The server rejects the unknown unit. Its message reaches both the listener and the
        // reporter, and the reporter's request id is null.
        load("no-such-unit");
        DeviceHost.runUntil("the load to fail", () -> recorder.failedRequestInfo != null);
        assertTrue(recorder.events.toString(), recorder.heard("load failed: Unknown unitID no-such-unit."));
        assertTrue(recorder.heard("track load failed null: Unknown unitID no-such-unit."));
    }

    @Test
    public void aUnitOfAnotherTypeFails() {
        load("banner-main");
        DeviceHost.runUntil("the load to fail", () -> recorder.failedRequestInfo != null);
        assertTrue(recorder.events.toString(), recorder.heard("load failed: Incorrect unitID! UnitID is setup for different ad type."));
        // For a unit of the wrong type, the failure's RequestInfo must still carry a request id.
        assertNotNull(recorder.failedRequestInfo.getRequestID());
    }

    /**
     * Feeds an SSL_UNTRUSTED error for the given certificate and URL to a fresh AdWebViewClient
     * and returns which handler method it called: proceed, cancel, or an empty string if it called
     * neither.
     */
    private String sslDecision(X509Certificate pageCertificate, String url) {
        StringBuilder decision = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                decision.append("proceed");
            }

            @Override
            public void cancel() {
                decision.append("cancel");
            }
        };
        new app.ads.AdWebViewClient().onReceivedSslError(new WebView(game), handler,
                new SslError(SslError.SSL_UNTRUSTED, pageCertificate, url));
        return decision.toString();
    }

    @Test
    public void aPageCertificateIsTrustedOnlyWhenTheBundledCaSignedItForTheHostAndItIsValid() {
        String url = "https://ads.example/creative.js";
        // Only the first certificate passes, since it comes from server.certificateFor for the
        // URL's host and is currently valid. A self-signed one, one for another host, and one
        // whose day of validity ended 29 days ago (30 days back plus 1) are all cancelled.
        assertEquals("proceed", sslDecision(server.certificateFor("ads.example").certificate(), url));
        assertEquals("cancel", sslDecision(new HeldCertificate.Builder().commonName("ads.example").build().certificate(), url));
        assertEquals("cancel", sslDecision(server.certificateFor("other.example").certificate(), url));
        long past = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30);
        assertEquals("cancel", sslDecision(server.newCertificate("ads.example")
                .validityInterval(past, past + TimeUnit.DAYS.toMillis(1)).build().certificate(), url));
    }

    @Test
    public void aFinishedTimerEndsItsThreadAndStartsAgain() throws Exception {
        List<Thread> finishedOn = new CopyOnWriteArrayList<>();
        // onFinish records the thread it runs on, so the test can check that this thread ends.
        PeriodicTimer timer = new PeriodicTimer(10, 10) {
            @Override
            public void onTick(long ms) {
            }

            @Override
            public void onFinish() {
                finishedOn.add(Thread.currentThread());
            }

            @Override
            public void onRepeat() {
            }
        };
        timer.start();
        DeviceHost.runUntil("the timer to finish", () -> finishedOn.size() == 1);
        // Joins the finishing thread for up to five seconds. It must then be dead and the timer no
        // longer running.
        finishedOn.get(0).join(5000);
        assertFalse(finishedOn.get(0).isAlive());
        assertFalse(timer.isRunning());
        // After reset, a second start must reach onFinish once more, giving two recorded threads.
        timer.reset();
        timer.start();
        DeviceHost.runUntil("the restarted timer to finish", () -> finishedOn.size() == 2);
    }

    @Test
    public void aPageThatFailsToLoadFailsTheAdAndIsNotKept() {
        // From here on, every page load fails with this error text, which must end the
        // load-failure message.
        DeviceHost.failPageLoads("net::ERR_FAILED");
        InterstitialAd ad = load("interstitial-main");
        DeviceHost.runUntil("the load to fail", () -> recorder.heard("load failed: Error receiving a response. net::ERR_FAILED"));
        // A failed page must produce no loaded tracking, keep no primary response and leave the ad
        // unshowable.
        assertFalse(recorder.events.toString(), recorder.events.stream().anyMatch(e -> e.startsWith("track loaded")));
        assertNull(ad.getPrimaryAdResponse());
        assertFalse(ad.canShowAd());
    }
}
