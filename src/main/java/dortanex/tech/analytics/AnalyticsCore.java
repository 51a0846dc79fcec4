/*
 * Turns app-side calls into analytics HTTP traffic, holding the publisher id, cabinet name, app
 * package name and event preferences that later calls read. View and click tracking and request
 * registration each build a request through a builder over a default request factory and enqueue
 * it with HttpSender. Events are stamped with the three identifying values and handed to
 * EventSender, which saves the body if delivery fails. The first setActivityInfo call opens the
 * preferences and resends stored events. initialize and setActivityInfo must run before
 * createEvent, because createEvent reads the fields as they stand when it is called.
 */
package dortanex.tech.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Callback;
import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.adapters.Adapters;
import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventRequestBuilder;
import dortanex.tech.analytics.domain.usecases.RegisterRequestBuilder;
import dortanex.tech.analytics.domain.usecases.StoredEventReader;
import dortanex.tech.analytics.domain.usecases.HttpSender;
import dortanex.tech.analytics.domain.usecases.StoredEventSender;
import dortanex.tech.analytics.domain.usecases.EventSender;
import dortanex.tech.analytics.domain.usecases.TrackingRequestBuilder;
import dortanex.tech.MediationInfo;

public final class AnalyticsCore {

    private String publisherId;
    private String bundleId;
    private String cabinetName;
    private SharedPreferences preferences;

    /**
     * Static, so the debug switch is shared by every AnalyticsCore instance, and log reads it on
     * each call.
     */
    private static boolean debugEnabled = false;

    /**
     * One callback bound to this core serves every view and click request; registerRequest uses
     * the caller's callback instead.
     */
    final Callback requestCallback = new AnalyticsCallback(this);

    public AnalyticsCore() {}

    /**
     * A null id sends nothing. Otherwise the id becomes a tracking body posted to the show path.
     * The log line is written once the request is enqueued, so it does not mean the server
     * answered.
     */
    public void trackView(String requestId) {
        if (requestId == null) {
            return;
        }

        Adapters.DefaultRequestFactory requestFactory = new Adapters.DefaultRequestFactory();
        TrackingRequestBuilder builder = new TrackingRequestBuilder(requestFactory);
        Request request = builder.build(requestId, "/ssp_mediation/show");
        HttpSender sender = new HttpSender();
        sender.send(request, requestCallback);
        log("Tracked the view with request id " + requestId);
    }

    /**
     * Same flow as trackView, but posted to the click path.
     */
    public void trackClick(String requestId) {
        if (requestId == null) {
            return;
        }

        Adapters.DefaultRequestFactory requestFactory = new Adapters.DefaultRequestFactory();
        TrackingRequestBuilder builder = new TrackingRequestBuilder(requestFactory);
        Request request = builder.build(requestId, "/ssp_mediation/click");
        HttpSender sender = new HttpSender();
        sender.send(request, requestCallback);
        log("Tracked the click with request id " + requestId);
    }

    /**
     * Only stores the values. createEvent and log read them later, so events created before this
     * call carry null publisher and cabinet values.
     */
    public void initialize(String publisherId, String cabinetName) {
        this.publisherId = publisherId;
        this.cabinetName = cabinetName;
    }

    /**
     * Each guard fires at most once per instance. The first activity opens the event preferences
     * and triggers a resend of stored events, and it also supplies the package name used as
     * bundleId. Later activities change neither.
     */
    public void setActivityInfo(Activity activity) {
        if (preferences == null) {
            preferences = activity.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE);
            // Must follow the assignment above, since sendStoredEvents passes the preferences
            // field to the reader and senders.
            sendStoredEvents();
        }
        if (bundleId == null) {
            bundleId = activity.getPackageName();
        }
    }

    /**
     * Reads every stored body keyed by its storage key and starts one StoredEventSender per key.
     * Each sender removes its entry only on a 200 response, so undelivered entries stay stored.
     */
    private void sendStoredEvents() {
        Adapters.DefaultRequestFactory requestFactory = new Adapters.DefaultRequestFactory();
        Adapters.DefaultEventStorage eventStorage = new Adapters.DefaultEventStorage();
        StoredEventReader reader = new StoredEventReader(eventStorage);
        HashMap<String, JSONObject> items = reader.read(preferences);
        for (String key : items.keySet()) {
            StoredEventSender sender = new StoredEventSender(preferences, key, eventStorage);
            sender.send(requestFactory);
        }
    }

    /**
     * Overwrites the caller's event publisher, bundle and cabinet values with this core's current
     * fields. If the builder returns null, nothing is sent and nothing is stored.
     */
    public void createEvent(EventRequest event) {
        Adapters.DefaultRequestFactory requestFactory = new Adapters.DefaultRequestFactory();
        Adapters.DefaultEventStorage eventStorage = new Adapters.DefaultEventStorage();

        EventRequestBuilder eventBuilder = new EventRequestBuilder(requestFactory);
        event.setPublisherID(publisherId);
        event.setBundleID(bundleId);
        event.setCabinetName(cabinetName);
        Request request = eventBuilder.build(event);

        if (request == null) {
            return;
        }

        // Uses the current preferences as the place where EventSender saves the body if delivery
        // fails.
        EventSender eventSender = new EventSender(preferences, eventStorage);
        eventSender.send(request);
    }

    /**
     * With a null requestId nothing is sent and requestListener is never called. customParameters
     * is passed to the builder as its requestJson argument.
     */
    public void registerRequest(MediationInfo mediationInfo, String requestId, String customParameters, Callback requestListener) {
        if (requestId == null) {
            return;
        }

        Adapters.DefaultRequestFactory requestFactory = new Adapters.DefaultRequestFactory();
        RegisterRequestBuilder requestBuilder = new RegisterRequestBuilder(requestFactory);
        Request request = requestBuilder.build(requestId, customParameters, "/ssp_mediation/register", mediationInfo);
        HttpSender requestSender = new HttpSender();
        requestSender.send(request, requestListener);
    }

    /**
     * Because the flag is static, this switches logging for every instance.
     */
    public void enableDebug(boolean enable) {
        debugEnabled = enable;
    }

    private void log(String message) {
        if (debugEnabled) {
            Log.i(cabinetName, message);
        }
    }

    /**
     * Reports a throwable as an event: its message, localized message, full stack trace and cause
     * go into one message string. Ids, placement and format are empty and the step is -1. The
     * network is "core", which EventRequest.getNetworkName reports as the lower-cased cabinet
     * name.
     */
    public void createUnexpectedEvent(Throwable e) {
        String message = "Exception{"
                + ", message='" + e.getMessage() + '\''
                + ", localizedMessage='" + e.getLocalizedMessage() + '\''
                + ", stackTrace=" + Arrays.toString(e.getStackTrace())
                + ", caused='" + e.getCause() + '\'' + '}';

        createEvent(new EventRequest(
                "",
                "",
                "",
                "unexpected_error",
                "",
                -1,
                message,
                "core"
        ));
    }
}
