/*
 * Receives the OkHttp result of one numbered ad load attempt for an interstitial. A response
 * matching the ad's type has its template rendered into a new WebView on the UI thread. Every
 * other outcome ends in onSingleAdLoadFailed with the same load id and a message.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.ads.AdResponse;
import app.ads.AdResponseError;
import dortanex.tech.dsp.domain.usecases.AdResponseParser;

public final class WebViewAdCallback implements Callback {

    final InterstitialAd interstitialAd;
    final Activity activity;
    final int loadId;

    public WebViewAdCallback(
        InterstitialAd interstitialAd,
        Activity activity,
        int loadId
    ) {
        this.interstitialAd = interstitialAd;
        this.activity = activity;
        this.loadId = loadId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        interstitialAd.onSingleAdLoadFailed(
            activity,
            loadId,
            "Error receiving a response. " + e.getMessage()
        );
    }

    @Override
    public void onResponse(Call call, Response response) {
        AdResponse adResponse = new AdResponseParser().parse(response, new ParseOptions());

        // A null parse result is reported with the same prefix as a network error.
        if (adResponse == null) {
            interstitialAd.onSingleAdLoadFailed(
                activity,
                loadId,
                "Error receiving a response. adResponse == null"
            );
        } else if (adResponse.matchesAdType(interstitialAd.getAdType())) {
            // The ad template is rendered in a WebView, which must be created on the UI thread
            activity.runOnUiThread(() -> {
                WebView webView = new WebView(activity);
                // The PageLoadClient, built with this load id and response, is installed before
                // loading, so it is attached before the page starts.
                interstitialAd.installWebView(
                    webView,
                    new PageLoadClient(this, loadId, adResponse, activity)
                );
                String data = interstitialAd.getTemplate(adResponse);
                // A fixed https base URL gives the HTML an origin that relative links resolve
                // against; encoding and history URL stay null.
                webView.loadDataWithBaseURL(
                    "https://adserver.example/ad",
                    data,
                    "text/html",
                    null,
                    null
                );
            });
        } else {
            // Messages are chosen in order: the server's error first, then an ad type mismatch,
            // else a generic one.
            AdResponseError adResponseError = adResponse.getError();
            if (adResponseError != null) {
                interstitialAd.onSingleAdLoadFailed(
                    activity,
                    loadId,
                    adResponseError.getMessage()
                );
            } else if (interstitialAd.getAdType() != adResponse.getAdType()) {
                interstitialAd.onSingleAdLoadFailed(
                    activity,
                    loadId,
                    "Incorrect unitID! UnitID is setup for different ad type."
                );
            } else {
                // Reached when matchesAdType was false, though the ad types compare equal and no
                // error was given.
                interstitialAd.onSingleAdLoadFailed(
                    activity,
                    loadId,
                    "Error receiving a response."
                );
            }
        }
    }
}
