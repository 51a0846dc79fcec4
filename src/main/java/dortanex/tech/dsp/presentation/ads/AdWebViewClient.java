package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import app.ads.AdResponse;

public final class AdWebViewClient extends app.ads.AdWebViewClient {

    final InterstitialAd ad;
    final AdResponse response;
    final Activity activity;
    private boolean failed;

    public AdWebViewClient(final InterstitialAd ad, final AdResponse response, final Activity activity) {
        this.ad = ad;
        this.response = response;
        this.activity = activity;
    }

    /**
     * Slot 0 holds the single current response and view and is overwritten on every load. Both are
     * stored before confirmAdResponse runs, so it can read them. A page that failed to load, which
     * the WebView also reports finished, is neither stored nor loaded.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (failed) {
            return;
        }
        ad.adResponses.put(0, response);
        ad.webViews.put(0, view);
        ad.onTrackAdLoaded(response.getAdId());
        ad.confirmAdResponse(activity, response);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The response already arrived, so the failure is tracked with its id.
        failed = true;
        String error = "Error receiving a response. " + description;
        ad.onAdLoadFailed(error);
        ad.onTrackAdLoadFailed(response.getAdId(), error);
    }
}
