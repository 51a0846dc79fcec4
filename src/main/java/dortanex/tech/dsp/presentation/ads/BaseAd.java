/*
 * Drives one ad's load cycle and forwards its events. loadAd sets the state to LOADING and then
 * chains callbacks: inflateView stores the layout view through ViewReadyCallback, and
 * StartupCallback then calls fetchIfa. LocationFetchCallback stores a location and calls the
 * subclass's fetchAd. createAdRequest and createRequest turn the cached device data into a JSON
 * POST, and AdRequestCallback passes the parsed reply to processAdResponse. The state field gates
 * canLoadAd and canShowAd. The listener-forwarding methods set it before each event is posted to
 * the UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.domain.usecases.ConsentChecker;
import dortanex.tech.dsp.domain.usecases.DeviceAddressFetcher;
import dortanex.tech.dsp.domain.usecases.IdFetcher;
import dortanex.tech.dsp.domain.usecases.LayoutInflater;
import dortanex.tech.dsp.domain.usecases.LocationFetcher;
import dortanex.tech.dsp.domain.usecases.RequestBuilder;
import dortanex.tech.dsp.presentation.EventTracker;
import app.ads.AdLoadState;
import app.ads.AdRequest;
import app.ads.AdResponse;
import app.ads.AdResponseMeta;
import app.ads.GeoLocation;
import app.ads.ResultCallback;
import app.ads.AdWebViewClient;
import dortanex.tech.dsp.presentation.ads.ParseOptions.ConsentOptions;
import dortanex.tech.dsp.presentation.ads.ParseOptions.DeviceAddressOptions;
import dortanex.tech.dsp.presentation.ads.ParseOptions.IfaOptions;
import dortanex.tech.dsp.presentation.ads.ParseOptions.LocationOptions;
import dortanex.tech.dsp.presentation.ads.ParseOptions.ViewOptions;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AnalyticReporter;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.FullscreenAdListener;

public abstract class BaseAd {

    /**
     * JSON content type used for every request body that createRequest builds.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Clicks and views have separate trackers, and the constructor gives each one this ad's HTTP
     * client; trackClick only ever sets a URL on the click tracker.
     */
    private final EventTracker trackerClick = new EventTracker();
    private final EventTracker trackerView = new EventTracker();
    private final Activity activity;

    private final AdConfig adConfig;
    private final OkHttpClient httpClient;
    private AnalyticReporter analyticReporter;
    private boolean hasConsent;
    private FullscreenAdListener listener;
    /**
     * Starts at NOT_LOADED. loadAd moves it to LOADING, onAdLoaded to LOADED and onAdShown to
     * SHOWING, and the close, load-failure and show-failure events reset it to NOT_LOADED.
     */
    private AdLoadState state = AdLoadState.NOT_LOADED;

    private View view;
    /**
     * Fetched once in the constructor, then reused unchanged for every request this ad builds.
     */
    private final String deviceAddress;
    /**
     * Cached advertising ID; while it is null, fetchIfa asks IdFetcher for it, and otherwise it is
     * handed back directly.
     */
    private String ifa;
    private String userAgent;
    private Location location;
    /**
     * Derived from the response last passed to setRequestInfo and sent along with load-failure
     * events; loadAd clears it at the start of each load.
     */
    private RequestInfo requestInfo;

    public BaseAd(AdConfig adConfig, Activity activity) {
        this.adConfig = adConfig;
        this.activity = activity;
        this.httpClient = createHttpClient();
        this.trackerClick.setHttpClient(httpClient);
        this.trackerView.setHttpClient(httpClient);

        // The device address is looked up synchronously here, with default options, before any
        // load starts.
        DeviceAddressFetcher addressFetcher = new DeviceAddressFetcher();
        DeviceAddressOptions addressOptions = new DeviceAddressOptions();
        this.deviceAddress = addressFetcher.fetch(addressOptions);
    }

    private void loadUserAgent() {
        // Read again on every load; System.getProperty gives null when the property is unset, and
        // the request then carries a null user agent.
        this.userAgent = System.getProperty("http.agent");
    }

    final void requestLocation(final Activity activity, final ResultCallback callback) {
        // Without consent the callback gets null at once, so the chain is always answered. With
        // consent, LocationForwarder relays the fetched location unchanged.
        if (hasLocationConsent(activity)) {
            LocationFetcher locationFetcher = new LocationFetcher();
            locationFetcher.fetch(activity, new LocationForwarder(this, callback), new LocationOptions());
        } else {
            callback.onResult(null);
        }
    }

    private OkHttpClient createHttpClient() {
        // Allows only the COMPATIBLE_TLS connection spec, so plain http URLs cannot be fetched
        // with this client. Connect, write and read each time out after 10 seconds.
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    final void setIfa(final String value) {
        this.ifa = value;
    }

    /**
     * Get the layout resource ID.
     */
    public abstract int getLayoutId();

    /**
     * Get the ad type.
     */
    public abstract int getAdType();

    private void inflateView(final Activity activity, final ResultCallback callback) {
        // An inflated view is reused, and the callback fires at once with null. ViewReadyCallback
        // passes the same null after a fresh inflation, so StartupCallback sees no difference
        // between the two paths.
        if (view != null) {
            callback.onResult(null);
        } else {
            LayoutInflater layoutInflater = new LayoutInflater();
            layoutInflater.inflate(activity, getLayoutId(), new ViewReadyCallback(this, callback), new ViewOptions());
        }
    }

    public boolean canLoadAd() {
        // LOADED also allows a load, but loadAd handles LOADED first by replaying onAdLoaded, so
        // in practice only NOT_LOADED starts a new request. LOADING and SHOWING block reloads
        // until a failure or a close resets the state. The final return covers any state the
        // switch does not list.
        switch (state) {
            case NOT_LOADED:
            case LOADED:
                return true;
            case LOADING:
            case SHOWING:
                return false;
        }
        return false;
    }

    public boolean canShowAd() {
        return state == AdLoadState.LOADED;
    }

    public AdRequest createAdRequest(final Activity activity) {
        return createAdRequest(activity, null);
    }

    public Request createRequest(final Activity activity, final AdRequest adRequest) {
        // RequestBuilder serializes the AdRequest to JSON with IdOptions, and that JSON becomes
        // the POST body.
        JSONObject json = new RequestBuilder().build(adRequest, new ParseOptions.IdOptions());
        // The base URL is decoded from a Base64 constant with the platform charset, and the
        // get_ad_endpoint string resource is appended to it as is.
        byte[] decoded = Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT);
        String url = new String(decoded) + activity.getResources().getString(R.string.get_ad_endpoint);
        RequestBody body = RequestBody.create(json.toString(), MEDIA_TYPE);
        return new Request.Builder().url(url).post(body).build();
    }

    public AdRequest createAdRequest(final Activity activity, final String extra) {
        // Copies the config IDs, the package name and the app label, plus whatever ifa, user agent
        // and device address are cached at call time; fields not yet set go out as null.
        AdRequest request = new AdRequest();
        request.setPublisherId(adConfig.publisherID);
        request.setUnitId(adConfig.unitID);
        request.setPackageName(activity.getPackageName());
        request.setIfa(ifa);
        request.setUserAgent(userAgent);
        request.setAppLabel(getAppLabel(activity));
        request.setDeviceAddress(deviceAddress);
        request.setExtra(extra);
        AdResponseMeta requestMeta = new AdResponseMeta();
        requestMeta.setPlatform(adConfig.platform);
        requestMeta.setSdkVersion("1.5.1");
        request.setMeta(requestMeta);
        // Geolocation is added only when a location is stored; a null location, such as from
        // declined consent, leaves it out. The setter takes longitude before latitude.
        if (location != null) {
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.setLocation(location.getLongitude(), location.getLatitude(), location.getAccuracy());
            request.setGeoLocation(geoLocation);
        }
        return request;
    }

    void setLocation(Location location) {
        this.location = location;
    }

    final void fetchIfa(Activity activity, ResultCallback callback) {
        if (this.ifa == null) {
            IdFetcher idFetcher = new IdFetcher();
            idFetcher.fetch(activity, new AdResultForwarder(this, callback), new IfaOptions());
        } else {
            callback.onResult(this.ifa);
        }
    }

    private boolean hasLocationConsent(Activity activity) {
        // Both the setUserConsent flag and ConsentChecker must agree; while the flag is false, the
        // checker is never called.
        return hasConsent && new ConsentChecker().check(activity, new ConsentOptions());
    }

    // Use the non-localized label when the application has no label resource.
    private String getAppLabel(Activity activity) {
        ApplicationInfo info = activity.getApplicationInfo();
        int labelID = info.labelRes;
        // Objects.toString with a null default keeps a missing label as null instead of the text
        // "null".
        return (labelID == 0 ? Objects.toString(info.nonLocalizedLabel, null) : activity.getString(labelID));
    }

    public Activity getActivity() {
        return activity;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    // Always return the OkHttpClient instance configured for this ad.
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public FullscreenAdListener getListener() {
        return this.listener;
    }

    public AdLoadState getState() {
        return this.state;
    }

    public String getTemplate(AdResponse adResponse, String bodyHtml) {
        // Returns null for a null response. For a 320 by 50 response that is not fullscreen, the
        // container gets "width: 320px; height: 50px;", and the script shrinks it to the body when
        // the window is smaller. Fullscreen responses fill 100% and get no script. bodyHtml is
        // inserted into the container div as is.
        if (adResponse == null) {
            return null;
        }
        int width = adResponse.getWidth();
        int height = adResponse.getHeight();
        boolean isFullscreen = adResponse.isFullscreen();

        String sizeStyle = isFullscreen ? "width: 100%; height: 100%;" : "width: " + width + "px;" + " height: " + height + "px;";
        String style = sizeStyle + "display: flex; justify-content: center; align-items: center; padding: 0; border: 0; margin: 0;position:relative;";

        String script = "(function(){" +
                "var containerWidth = " + width + ";" +
                "var containerHeight = " + height + ";" +
                "var container = document.getElementById('advert-container');" +
                "function handleResize() {" +
                "   var bodyWidth = document.body.clientWidth;" +
                "   var bodyHeight = document.body.clientHeight;" +
                "   container.style.width = Math.min(containerWidth, bodyWidth);" +
                "   container.style.height = Math.min(containerHeight, bodyHeight);" +
                "}" +
                "window.addEventListener('resize', handleResize);" +
                "handleResize();" +
                "})();";
        // The resize script matters only for fixed sizes, because a 100% container already follows
        // the body.
        script = isFullscreen ? "" : "<script>" + script + "</script>";

        String head = "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\"></head>";
        String body = "<body style=\"display: flex; justify-content: center; align-items: center;width: 100vw; height: 100vh;padding: 0; border: 0; margin: 0;overflow: hidden;\">";
        String container = "<div id=\"advert-container\" style=\"" + style + "\">";
        return "<html>" + head + body + container + bodyHtml + "</div>" + script + "</body></html>";
    }

    public View getView() {
        return this.view;
    }

    public void installWebView(final WebView webView) {
        WebViewSettings.applySettings(webView);
        // The explicit import of app.ads.AdWebViewClient shadows the same-package class of that
        // name, so this installs the library client, built with no ad or response.
        webView.setWebViewClient(new AdWebViewClient());
    }

    /**
     * Request an ad.
     */
    public abstract void fetchAd(Activity activity);

    /**
     * Initiate loading of an ad.
     */
    public void loadAd(final Activity activity) {
        // A finished load is not repeated; the listener just gets onAdLoaded again.
        if (this.state == AdLoadState.LOADED) {
            onAdLoaded();
        } else if (canLoadAd()) {
            // LOADING is set first so that canLoadAd rejects a second loadAd call while this chain
            // is still running.
            setState(AdLoadState.LOADING);
            // Clear the request info left from a previous load.
            setRequestInfo(null);
            onTrackLoadStart(null);
            loadUserAgent();
            // The remaining steps run from callbacks: once the view is ready, StartupCallback
            // fetches the ifa.
            inflateView(activity, new StartupCallback(this, activity));
        }
    }

    // Forward the ad click event to the client listener.
    public void onAdClicked() {
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdClicked());
        }
    }

    // Forward the ad close event to the client listener.
    public void onAdClosed() {
        setState(AdLoadState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdClosed());
        }
    }

    // Forward the ad load error event to the client listener.
    public void onAdLoadFailed(final String reason) {
        // The state is reset before the post, so a listener may call loadAd again from its
        // callback. requestInfo is read when the runnable runs, not when this method is called.
        setState(AdLoadState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdLoadFailed(reason, this.requestInfo));
        }
    }

    // Forward the ad loading complete event to the client listener.
    public void onAdLoaded() {
        setState(AdLoadState.LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdLoaded());
        }
    }

    // Forward the ad show error event to the client listener.
    public void onAdShowFailed(final String reason) {
        setState(AdLoadState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdShowFailed(reason));
        }
    }

    // Forward the ad show event to the client listener.
    public void onAdShown() {
        // SHOWING blocks canLoadAd until onAdClosed or onAdShowFailed resets the state.
        setState(AdLoadState.SHOWING);
        if (listener != null) {
            activity.runOnUiThread(() -> listener.onAdShown());
        }
    }

    // Report ad click event to the analytic reporter.
    public void onTrackAdClicked(final String id) {
        // Reporter events are likewise posted to the UI thread and are silently dropped while no
        // reporter is set.
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> analyticReporter.onTrackAdClicked(id));
        }
    }

    // Report ad loading error event to the analytic reporter.
    public void onTrackAdLoadFailed(final String id, final String message) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> analyticReporter.onTrackAdLoadFailed(id, message));
        }
    }

    // Report ad loading completion event to the analytic reporter.
    public void onTrackAdLoaded(final String id) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> analyticReporter.onTrackAdLoaded(id));
        }
    }

    // Report ad show event to the analytic reporter.
    public void onTrackAdShown(final String id) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> analyticReporter.onTrackAdShown(id));
        }
    }

    // Report ad load start event to the analytic reporter.
    public void onTrackLoadStart(final String unitID) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> analyticReporter.onTrackLoadStart(unitID));
        }
    }

    /**
     * Does nothing here; AdRequestCallback calls it with each parsed response, so subclasses
     * override it to act on the reply.
     */
    public void processAdResponse(final Activity activity, final AdResponse response) {

    }

    /**
     * Destroy the ad. Does nothing by default.
     */
    public void destroy() {

    }

    public void setAnalyticReporter(AnalyticReporter analyticReporter) {
        this.analyticReporter = analyticReporter;
    }

    public void setListener(final FullscreenAdListener value) {
        this.listener = value;
    }

    public void setRequestInfo(AdResponse adObject) {
        // Null clears the info; otherwise a RequestInfo is built from the response.
        this.requestInfo = adObject == null ? null : RequestInfo.fromAdResponse(adObject);
    }

    public void setState(final AdLoadState state) {
        this.state = state;
    }

    public void setUserConsent(final boolean value) {
        this.hasConsent = value;
    }

    public void setView(final View value) {
        this.view = value;
    }

    public abstract void showAd(Activity activity);

    public void trackClick(final String url) {
        // The URL is set on the click tracker before sending; trackView does the same on the
        // separate view tracker.
        this.trackerClick.setUrl(url);
        this.trackerClick.send();
    }

    public void trackView(final String url) {
        this.trackerView.setUrl(url);
        this.trackerView.send();
    }
}
