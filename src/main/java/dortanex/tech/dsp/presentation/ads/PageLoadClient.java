/*
 * Follows the page load of one extra ad slot's WebView and records the outcome on the interstitial
 * ad, reached through the callback it was created with. A finished page stores the response and
 * WebView at the slot's index and tracks the load. A reported error hands the slot to the
 * interstitial's retry-or-give-up logic. Once the stored entries outnumber the primary's ad count,
 * the interstitial is marked loaded.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import app.ads.AdResponse;
import app.ads.AdLoadState;
import app.ads.AdWebViewClient;

public final class PageLoadClient extends AdWebViewClient {
    public PageLoadClient(WebViewAdCallback webViewAdCallback, int index, AdResponse adResponse, Activity activity) {
        this.ad = webViewAdCallback;
        this.index = index;
        this.adResponse = adResponse;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A page that failed to load, which the WebView also reports finished, keeps its slot's
        // failure.
        if (failed) {
            return;
        }

        // Writing into the shared maps by index lets slots finish in any order.
        ad.interstitialAd.adResponses.put(index, adResponse);

        ad.interstitialAd.webViews.put(index, webView);

        ad.interstitialAd.onTrackAdLoaded(adResponse.getAdId());

        var primaryAdResponse = ad.interstitialAd.getPrimaryAdResponse();

        if(primaryAdResponse == null) {
            return;
        }

        // Entries are key 0 plus one per extra ad. With adCount 2, the third entry (size 3)
        // completes the load, and the state check stops pages that finish later from reporting
        // loaded again.
        if(ad.interstitialAd.adResponses.size() > primaryAdResponse.getAdCount() && ad.interstitialAd.getState() != AdLoadState.LOADED) {
            ad.interstitialAd.onAdLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Set before the failure is handed on, so the finish callback that follows cannot store
        // this slot as loaded.
        failed = true;
        var loadFailDescription = "Error receiving a response. " + description;

        ad.interstitialAd.onSingleAdLoadFailed(activity, index, loadFailDescription);
    }

    /**
     * Holds the callback, not the ad; the interstitial is reached through its interstitialAd
     * field.
     */
    final WebViewAdCallback ad;
    final int index;
    final AdResponse adResponse;
    final Activity activity;
    private boolean failed;
}
