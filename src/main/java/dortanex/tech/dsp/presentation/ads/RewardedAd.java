/*
 * Loads and shows a rewarded video ad. fetchAd clears the previous response, caches the
 * player.html asset as a template, creates the JavaScript bridge and enqueues the HTTP request
 * with an AdRequestCallback. processAdResponse validates a received AdResponse, stores it and
 * renders the player template into the main WebView, plus companion markup into a second WebView
 * when present. showAd starts RewardedAdActivity with this instance's uuid, and EventBus events
 * carrying that uuid drive the shown, click, companion-tracking and close handling. The ad stays
 * registered on the bus until destroy.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads.AdResponse;
import app.ads.AdResponseError;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.CloseAdEvent;
import dortanex.tech.dsp.presentation.activities.AdShownEvent;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackCompanionClickEvent;
import dortanex.tech.dsp.presentation.activities.TrackCompanionViewEvent;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.RewardedAdListener;

public class RewardedAd extends BaseAd {
    AdResponse adResponse = null;
    private RewardedAdJsBridge jsInterface;
    final String uuid = UUID.randomUUID().toString();
    private String template;

    public RewardedAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);

        // EventBus throws if an already registered subscriber registers again, so registration is
        // guarded here.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    private void setTemplate(Activity activity) {
        // The template is read at most once per instance and reused by later fetches; a failed
        // read leaves it null, so the next fetch retries.
        if (template == null) {
            try (InputStream is = activity.getAssets().open("player.html");
                 BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators, so the whole page is joined into one line
                    // with no newlines between the original lines.
                    sb.append(line);
                }
                template = sb.toString();
            } catch (IOException ignored) {
                // template stays null; prepareTemplate reports the failure
            }
        }
    }

    @Override
    public void destroy() {
        setAdResponse(null);
        // After this the instance receives no bus events until fetchAd registers it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fetchAd(Activity activity) {
        // Drops any earlier response before the new request, so a failed load cannot leave an old
        // ad showable. The bus registration that destroy drops is made again.
        destroy();
        EventBus.getDefault().register(this);

        Request request = createRequest(activity, createAdRequest(activity));
        // Builds jsInterface, which installWebView depends on; without a template it reports a
        // load failure instead, and no request goes out.
        prepareTemplate(activity);
        if (template == null) {
            return;
        }

        getHttpClient().newCall(request).enqueue(new AdRequestCallback(this, activity));
    }

    @Override
    public int getAdType() {
        // Compared with the response's ad type in processAdResponse to accept or reject a
        // response.
        return 3;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    /**
     * Wraps the companion ad's markup through the base template; expects a companion ad to be
     * present, which processAdResponse checks before calling.
     */
    public String getTemplate(AdResponse adResponse) {
        if (adResponse == null) {
            return null;
        }
        return super.getTemplate(adResponse, adResponse.getCompanionAd().getMarkup());
    }

    /**
     * The companion view gets only the base setup, without the desktop user agent, chrome client
     * or JavaScript bridge that installWebView adds.
     */
    public void installCompanionWebView(WebView webView) {
        super.installWebView(webView);
    }

    @Override
    public void installWebView(WebView webView) {
        super.installWebView(webView);

        webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36");
        webView.setWebChromeClient(new VideoChromeClient());

        // The player page calls back into this ad through the "DortanexSDK" object.
        webView.addJavascriptInterface(jsInterface, "DortanexSDK");
    }

    @Override
    public void onAdClosed() {
        // The response is cleared before the base notification, so nothing reacting to the close
        // can show the same ad again.
        setAdResponse(null);
        super.onAdClosed();
    }

    @Override
    public void onAdLoadFailed(String error) {
        setAdResponse(null);
        super.onAdLoadFailed(error);
    }

    @Override
    public void onAdShowFailed(String errorMessage) {
        setAdResponse(null);
        super.onAdShowFailed(errorMessage);
    }

    @Subscribe
    public void onCloseEvent(CloseAdEvent closeEvent) {
        if (closeEvent.uuid.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(AdCreatedEvent event) {
        if (event.uuid.equals(uuid)) {
            // Relies on adResponse set by processAdResponse. Posts the shown event with the
            // response and view first, then tracks the view URL and ad id, and only then notifies
            // the listener.
            EventBus.getDefault().post(new AdShownEvent(uuid, getAdConfig(), adResponse, getView()));
            trackView(adResponse.getTrackingUrl());
            onTrackAdShown(adResponse.getAdId());
            onAdShown();
        }
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent event) {
        if (event.uuid.equals(uuid)) {
            trackClick(event.clickURL);
            onTrackAdClicked(event.adResponse.getAdId());
            onAdClicked();
        }
    }

    @Subscribe
    public void onTrackCompanionClickEvent(TrackCompanionClickEvent event) {
        // Companion events carry the instance uuid in their id field rather than uuid.
        if (event.id.equals(uuid)) {
            trackClick(event.url);
        }
    }

    @Subscribe
    public void onTrackCompanionViewEvent(TrackCompanionViewEvent event) {
        if (event.id.equals(uuid)) {
            trackView(event.url);
        }
    }

    /**
     * Listener calls are posted to the activity's UI thread, so these methods can be called from
     * any thread; the listener is cast to RewardedAdListener.
     */
    public void onUserRewarded() {
        if (getListener() != null) {
            getActivity().runOnUiThread(() -> ((RewardedAdListener) getListener()).onUserRewarded());
        }
    }

    public void onVideoCompleted() {
        if (getListener() != null) {
            getActivity().runOnUiThread(() -> ((RewardedAdListener) getListener()).onVideoCompleted());
        }
    }

    public void onVideoStarted() {
        if (getListener() != null) {
            getActivity().runOnUiThread(() -> ((RewardedAdListener) getListener()).onVideoStarted());
        }
    }

    /**
     * On a missing template the failure goes to tracking first, then to the listener, and no new
     * bridge is built.
     */
    public void prepareTemplate(Activity activity) {
        setTemplate(activity);
        if (template == null) {
            onTrackAdLoadFailed(null, "Failed to load video player template.");
            onAdLoadFailed("Failed to load video player template.");
        } else {
            jsInterface = new RewardedAdJsBridge(this, activity);
        }
    }

    @Override
    public void processAdResponse(Activity activity, AdResponse adResponse) {
        // Three outcomes: no response, a response rejected by matchesAdType, or an accepted
        // response.
        if (adResponse == null) {
            onTrackAdLoadFailed(null, "Error receiving a response. adResponse == null");
            onAdLoadFailed("Error receiving a response.");
        } else if (!adResponse.matchesAdType(getAdType())) {
            setRequestInfo(adResponse);
            AdResponseError error = adResponse.getError();
            if (error != null) {
                onAdLoadFailed(error.getMessage());
                onTrackAdLoadFailed(adResponse.getAdId(), error.getMessage());
            } else if (getAdType() != adResponse.getAdType()) {
                onAdLoadFailed("Incorrect unitID! UnitID is setup for different ad type.");
                onTrackAdLoadFailed(adResponse.getAdId(), "Incorrect unitID! UnitID is setup for different ad type.");
            } else {
                onAdLoadFailed("Error receiving a response.");
                onTrackAdLoadFailed(adResponse.getAdId(), "Error receiving a response.");
            }
        } else {
            setRequestInfo(adResponse);
            setAdResponse(adResponse);

            // The view is looked up on the calling thread, while WebView setup and loading are
            // posted to the UI thread, where Android requires WebView calls to run.
            WebView webView = getView().findViewById(R.id.webview);
            activity.runOnUiThread(() -> {
                installWebView(webView);
                // The main view loads the cached player template, not the ad markup; the base URL
                // gives relative resources in the page an origin.
                webView.loadDataWithBaseURL("https://adserver.example/ad", template, "text/html", null, null);
            });

            // The companion view is filled only when the response has a companion ad with non-null
            // markup.
            if (adResponse.getCompanionAd() != null && adResponse.getCompanionAd().getMarkup() != null) {
                WebView companion = getView().findViewById(R.id.companion);
                activity.runOnUiThread(() -> {
                    installCompanionWebView(companion);
                    companion.loadDataWithBaseURL("https://adserver.example/ad", getTemplate(adResponse), "text/html", null,
                            null);
                });
            }
        }
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public void showAd(Activity activity) {
        // When canShowAd is false nothing happens and no listener is told.
        if (canShowAd()) {
            Intent intent = new Intent(activity, RewardedAdActivity.class);
            intent.putExtra("ID", uuid);
            activity.startActivity(intent);
        }
    }
}
