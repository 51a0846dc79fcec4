/*
 * Loads and shows an interstitial ad made of a primary response plus a number of extra ads, each
 * rendered in its own WebView. fetchAd resets all state, re-registers on the event bus and queues
 * the primary request; processAdResponse either renders a matching response or reports the
 * failure. confirmAdResponse then requests adCount extra ads at indices 1 to adCount, and page
 * clients store each result in adResponses and webViews under its index. The ad counts as loaded
 * once the entries outnumber adCount. showAd starts the activity with this ad's uuid, and bus
 * events carrying that uuid drive show, tracking and close.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads.AdResponse;
import app.ads.AdLoadState;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.AdShowEvent;
import dortanex.tech.dsp.presentation.activities.CloseAdEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackViewEvent;
import dortanex.tech.dsp.AdConfig;

/**
 * Displays an interstitial advertisement.
 */
public class InterstitialAd extends BaseAd {
    public InterstitialAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);

        // EventBus rejects a second registration of the same subscriber, so the registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getAdType() {
        // Compared with the response's ad type to decide whether the ad unit fits this format.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @Override
    public void processAdResponse(Activity activity, AdResponse adResponse) {
        // With no response there is no ad id to report, so tracking gets null.
        if (adResponse == null) {
            var description = "Error receiving a response.";

            onAdLoadFailed(description);

            onTrackAdLoadFailed(null, description + " adResponse == null");

            return;
        }

        if (adResponse.matchesAdType(getAdType())) {
            setRequestInfo(adResponse);

            // WebViews must be created and used on the UI thread, so the view is built inside
            // runOnUiThread.
            activity.runOnUiThread(() -> {
                var webView = new WebView(activity);

                installWebView(webView, new AdWebViewClient(this, adResponse, activity));

                webView.loadDataWithBaseURL("https://dortanex.tech/ad", getTemplate(adResponse), "text/html", null, null);
            });

            return;
        }

        // For a response that doesn't match, its own error message is preferred. Otherwise, a type
        // mismatch (for example, 1 here and 2 in the response) reports a wrong unit id, and an
        // equal type gets the generic message.
        setRequestInfo(adResponse);

        var adResponseError = adResponse.getError();

        if (adResponseError != null) {
            var errorDescription = adResponseError.getMessage();

            onAdLoadFailed(errorDescription);
            onTrackAdLoadFailed(adResponse.getAdId(), errorDescription);
        } else {
            if (getAdType() != adResponse.getAdType()) {
                var description = "Incorrect unitID! UnitID is setup for different ad type.";

                onAdLoadFailed(description);
                onTrackAdLoadFailed(adResponse.getAdId(), description);
            } else {
                var description = "Error receiving a response.";

                onAdLoadFailed(description);
                onTrackAdLoadFailed(adResponse.getAdId(), description);
            }
        }
    }

    @Override
    public void fetchAd(Activity activity) {
        // Old responses, views and retry counts are dropped before a new request; the bus
        // registration that destroy drops is made again.
        destroy();
        EventBus.getDefault().register(this);

        var requestParams = createAdRequest(activity);

        var httpRequest = createRequest(activity, requestParams);

        var httpClient = getHttpClient();

        var httpCall = httpClient.newCall(httpRequest);

        httpCall.enqueue(new ProcessResponseCallback(this, activity));
    }

    @Override
    public void destroy() {
        // Run again by every close or failure override, so after those the instance gets no bus
        // events until fetchAd registers it again.
        adResponses.clear();
        webViews.clear();
        retries.clear();
        EventBus.getDefault().unregister(this);
    }

    public void installWebView(WebView webView, app.ads.AdWebViewClient webViewClient) {
        WebViewSettings.applySettings(webView);

        webView.setWebViewClient(webViewClient);
    }

    public String getTemplate(AdResponse adResponse) {
        // With no response there is no markup, so null is returned before the base template is
        // built.
        if(adResponse == null) {
            return null;
        }

        String template = adResponse.getMarkup();
        return super.getTemplate(adResponse, template);
    }

    public void confirmAdResponse(Activity activity, AdResponse adResponse){
        var adCount = adResponse.getAdCount();

        // With no extra ads, the primary alone makes the ad ready.
        if(adCount > 0) {
            fetchAds(activity);
        } else {
            onAdLoaded();
        }
    }

    public void fetchAds(Activity activity) {
        var primaryAdResponse = getPrimaryAdResponse();

        if(primaryAdResponse == null) {
            return;
        }

        // Indices run from 1 to adCount, so with adCount 3 the requests are 1, 2 and 3, which
        // leaves key 0 for the primary.
        var index = 1;

        while (index < primaryAdResponse.getAdCount() + 1) {
            onTrackLoadStart(null);

            fetchSingleAd(activity, index);

            ++index;
        }
    }

    public void fetchSingleAd(Activity activity, int index) {
        var primaryAdResponse = getPrimaryAdResponse();

        if(primaryAdResponse == null) {
            return;
        }

        // Each extra request is built with the primary's ad id.
        var requestParams = createAdRequest(activity, primaryAdResponse.getAdId());

        var httpRequest = createRequest(activity, requestParams);

        var httpClient = getHttpClient();

        var httpCall = httpClient.newCall(httpRequest);

        // The index travels with the callback, so the result lands in its own slot.
        httpCall.enqueue(new WebViewAdCallback(this, activity, index));
    }

    @Override
    public void showAd(Activity activity) {
        if(canShowAd()) {
            var intent = new Intent(activity, InterstitialAdActivity.class);

            // The activity reports back with this uuid, so its events reach only this instance.
            intent.putExtra("ID", uuid);

            activity.startActivity(intent);
        }
    }

    /**
     * Key 0 holds the primary. The result is null whenever that key is absent, including when the
     * map is empty.
     */
    final AdResponse getPrimaryAdResponse() {
        if(adResponses.isEmpty()) {
            return null;
        }

        return adResponses.get(0);
    }

    /**
     * The count for an index starts at 1 on its first retry and goes up by one on each later
     * retry.
     */
    public void setRetry(int id) {
        if(retries.containsKey(id)) {
            var retryCount = retries.get(id);

            retries.put(id, retryCount + 1);
        } else {
            retries.put(id, 1);
        }
    }

    public int getRetryCount(int id) {
        return retries.containsKey(id) ? retries.get(id) : 0;
    }

    @Subscribe
    public void onCreatedEvent(AdCreatedEvent adCreatedEvent) {
        // Every registered instance receives every event, so only the one with the matching uuid
        // answers. Slots given up on hold null and are left out of the copies, so the activity
        // gets only loaded ads.
        if(adCreatedEvent.uuid.equals(uuid)) {
            var adResponsesClean = new HashMap<Integer, AdResponse>();

            for (var id: adResponses.keySet()) {
                var adResponse = adResponses.get(id);

                if (adResponse != null) {
                    adResponsesClean.put(id, adResponse);
                }
            }

            var webViewsClean = new HashMap<Integer, WebView>();

            for (var id: webViews.keySet()) {
                var webView = webViews.get(id);

                if (webView != null) {
                    webViewsClean.put(id, webView);
                }
            }

            EventBus.getDefault().post(new AdShowEvent(uuid, getAdConfig(), adResponsesClean, webViewsClean, getView()));

            onAdShown();
        }
    }

    @Subscribe
    public void onTrackViewEvent(TrackViewEvent trackViewEvent) {
        if(trackViewEvent.uuid.equals(uuid)) {
            trackView(trackViewEvent.trackingURL);
            onTrackAdShown(trackViewEvent.adResponse.getAdId());
        }
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent trackClickEvent) {
        if(trackClickEvent.uuid.equals(uuid)) {
            trackClick(trackClickEvent.clickURL);
            onTrackAdClicked(trackClickEvent.adResponse.getAdId());
            onAdClicked();
        }
    }

    @Subscribe
    public void onCloseEvent(CloseAdEvent closeAdEvent) {
        if(closeAdEvent.uuid.equals(uuid)) {
            // onAdClosed runs destroy afterwards, which also clears webViews and unregisters from
            // the bus.
            adResponses.clear();
            retries.clear();
            onAdClosed();
        }
    }

    public void onSingleAdLoadFailed(Activity activity, int index, String description) {
        // Counts 0 and 1 allow a retry, so a slot gets at most three attempts. The retry waits
        // five seconds, and an interrupted wait retries at once.
        if(getRetryCount(index) < 2) {
            setRetry(index);

            try {
                TimeUnit.SECONDS.sleep(5);

                fetchSingleAd(activity, index);
            } catch (InterruptedException e) {
                fetchSingleAd(activity, index);
            }
        } else {
            // After the last attempt, null placeholders still fill the slot so that it counts
            // toward completion. For example, with adCount 2, keys 0 and 1 loaded and slot 2
            // failed, the size is 3, which is more than 2, so the ad is reported loaded.
            adResponses.put(index, null);

            webViews.put(index, null);

            onTrackAdLoadFailed(null, description);

            var primaryAdResponse = getPrimaryAdResponse();

            if (primaryAdResponse == null) {
                return;
            }

            // The state check keeps onAdLoaded from firing twice when several slots finish after
            // the threshold.
            if (adResponses.size() > primaryAdResponse.getAdCount() && getState() != AdLoadState.LOADED) {
                onAdLoaded();
            }
        }
    }
    @Override
    public void onAdClosed() {
        // Local state is cleared before listeners are told, so a listener that fetches again
        // starts from empty maps.
        destroy();

        super.onAdClosed();
    }

    @Override
    public void onAdLoadFailed(String description) {
        destroy();

        super.onAdLoadFailed(description);
    }

    @Override
    public void onAdShowFailed(String description) {
        destroy();

        super.onAdShowFailed(description);
    }

    /**
     * Keys are slot indices, 0 for the primary and 1 to adCount for the extras; failed slots hold
     * null.
     */
    final HashMap<Integer, AdResponse> adResponses = new HashMap<>();

    final HashMap<Integer, WebView> webViews = new HashMap<>();

    /**
     * A random id for each instance, used to match bus events to this ad.
     */
    final String uuid = UUID.randomUUID().toString();
    /**
     * Retry counts by slot index, read by onSingleAdLoadFailed.
     */
    private final HashMap<Integer, Integer> retries = new HashMap<>();
}
