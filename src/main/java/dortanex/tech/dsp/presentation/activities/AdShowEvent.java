package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

import app.ads.AdResponse;
import dortanex.tech.dsp.AdConfig;

/**
 * Bus event that hands the interstitial activity its layout view and the loaded ads, keyed by
 * slot: 0 is the primary ad.
 */
public final class AdShowEvent {
    public AdShowEvent(String uuid, AdConfig adConfig, HashMap<Integer, AdResponse> adResponses,
                       HashMap<Integer, WebView> webViews, View view) {
        this.uuid = uuid;
        this.adConfig = adConfig;
        this.adResponses = adResponses;
        this.webViews = webViews;
        this.view = view;
    }

    public final String uuid;
    public final AdConfig adConfig;
    public final HashMap<Integer, AdResponse> adResponses;
    public final HashMap<Integer, WebView> webViews;
    public final View view;
}
