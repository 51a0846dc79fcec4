/*
 * Drives SsptechAnalytics against the test server and checks the JSON bodies it posts to the
 * event, show, click and register paths, and that EventRequest keeps its date and network name
 * independent of the device locale. Each test gets its analytics object from ready, which
 * initializes it and binds it to the game activity before any event is sent. lastBody waits for a
 * request on a path and returns the newest such body, so repeated posts on one path are read from
 * the latest. The second test stops the server so an event gets stored, then restarts it and
 * expects a fresh instance to replay the event and remove it.
 */
package dortanex.tech.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.MediationInfo;
import standin.DeviceHost;
import standin.StandInTest;
import standin.StandInServer;

public class AnalyticsTest extends StandInTest {

    public AnalyticsTest() throws Exception {
    }

    /**
     * Waits through DeviceHost.runUntil until some recorded request has exactly this path, then
     * scans the whole log and keeps the last match in arrival order. The method relies on that
     * wait having seen a match, since last would otherwise stay null.
     */
    private JSONObject lastBody(String path) throws Exception {
        DeviceHost.runUntil(path, () -> server.received().stream().anyMatch(r -> r.path.equals(path)));
        StandInServer.Received last = null;
        for (StandInServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last.json();
    }

    /**
     * Uses publisher pub-1 and cabinet Cabinet, the values the first test later expects in
     * publisherID and cabinetName, with the activity's package as bundleID.
     */
    private static SsptechAnalytics ready(Activity game) throws InterruptedException {
        SsptechAnalytics analytics = new SsptechAnalytics();
        analytics.initialize("pub-1", "Cabinet");
        analytics.setActivityInfo(game);
        // Each call runs on its own thread: let the identity settle before events go out.
        Thread.sleep(300);
        return analytics;
    }

    @Test
    public void eventViewClickAndRegisterArriveWithTheirFields() throws Exception {
        SsptechAnalytics analytics = ready(game);
        analytics.enableDebug(true);
        // The parent request id is passed as null and is expected back as an empty string. The
        // request names network core, yet the expected networkName is cabinet.
        analytics.createEvent(new EventRequest("req-1", null, "main", "loaded", "interstitial", 2, "fine", "core"));
        JSONObject event = lastBody("/ssp_mediation/event");
        assertEquals("req-1", event.getString("requestID"));
        assertEquals("", event.getString("parentRequestID"));
        assertEquals("pub-1", event.getString("publisherID"));
        assertEquals(game.getPackageName(), event.getString("bundleID"));
        assertEquals("Cabinet", event.getString("cabinetName"));
        assertEquals("cabinet", event.getString("networkName"));
        assertEquals("main", event.getString("placementName"));
        assertEquals("loaded", event.getString("eventName"));
        assertEquals("interstitial", event.getString("adFormat"));
        assertEquals(2, event.getInt("step"));
        assertEquals("fine", event.getString("message"));
        // Accepts a four-digit year, two-digit date and time fields, a T separator and a signed
        // hours:minutes offset such as +02:00, with no fraction of a second.
        String isoDateTime = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d";
        assertTrue(event.getString("dateTime").matches(isoDateTime));
        // On a device set to Arabic, whose default digits aren't ASCII, the time stays ISO 8601;
        // on one set to Turkish, whose lower-case I is dotless, the network name stays as sent.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar"));
        String arabicDateTime = new EventRequest("req-1", null, "main", "loaded", "interstitial", 2, "fine", "core").getDateTime();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        String turkishNetwork = new EventRequest("req-1", null, "main", "loaded", "interstitial", 2, "fine", "IRONCLAD").getNetworkName();
        // The default locale is restored before any assertion, so a failing check can't leave
        // later tests running in Turkish.
        Locale.setDefault(locale);
        // The date-time itself is the failure message, so a mismatch shows the text that was
        // produced.
        assertTrue(arabicDateTime, arabicDateTime.matches(isoDateTime));
        assertEquals("ironclad", turkishNetwork);

        analytics.trackView("req-1");
        assertEquals("req-1", lastBody("/ssp_mediation/show").getString("requestID"));
        analytics.trackClick("req-2");
        assertEquals("req-2", lastBody("/ssp_mediation/click").getString("requestID"));

        // The register callback completes this future on the HTTP client's thread. get below waits
        // up to ten seconds for the reply body, and an IOException fails it through
        // completeExceptionally.
        CompletableFuture<String> reply = new CompletableFuture<>();
        analytics.registerRequest(new MediationInfo("dsp", "1.5.1"), "req-3", "{\"level\":3}", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        });
        JSONObject register = lastBody("/ssp_mediation/register");
        assertEquals("req-3", register.getString("requestID"));
        assertEquals("{\"level\":3}", register.getString("customParameters"));
        assertEquals("dsp", register.getJSONObject("mediation").getString("networkName"));
        // The server's reply must parse as a JSON object whose registered field is true.
        assertTrue(new JSONObject(reply.get(10, TimeUnit.SECONDS)).getBoolean("registered"));

        // No path is checked here: any received body that contains both unexpected_error and the
        // exception message boom satisfies the wait.
        analytics.createUnexpectedEvent(new IllegalStateException("boom"));
        DeviceHost.runUntil("the unexpected event", () -> server.received().stream()
                .anyMatch(r -> r.body.contains("unexpected_error") && r.body.contains("boom")));
    }

    @Test
    public void anUndeliveredEventIsStoredAndReplayedByTheNextCore() throws Exception {
        // The same preferences file that holds undelivered events. The size checks below assume it
        // holds only this test's event.
        SharedPreferences storage = game.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE);
        SsptechAnalytics analytics = ready(game);
        // With the server stopped, the post can't be delivered, so exactly one stored entry is
        // expected.
        server.stop();
        analytics.createEvent(new EventRequest("req-9", "", "main", "load_failed", "rewarded", 0, "offline", "dsp"));
        DeviceHost.runUntil("the event to be stored", () -> storage.getAll().size() == 1);

        server.start();
        // The new instance is never initialized. Binding it to the activity alone is expected to
        // send the stored event and then clear it from storage.
        new SsptechAnalytics().setActivityInfo(game);
        assertEquals("req-9", lastBody("/ssp_mediation/event").getString("requestID"));
        DeviceHost.runUntil("the delivered event to be removed", () -> storage.getAll().isEmpty());
    }
}
