package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import app.ads.AdResponse;
import dortanex.tech.dsp.AdConfig;

/**
 * Bus event that hands the rewarded activity its layout view, with the player, and the ad.
 */
public final class AdShownEvent {
    public AdShownEvent(String uuid, AdConfig adConfig, AdResponse adResponse, View view) {
        this.uuid = uuid;
        this.adConfig = adConfig;
        this.adResponse = adResponse;
        this.view = view;
    }

    public final String uuid;
    public final AdConfig adConfig;
    public final AdResponse adResponse;
    public final View view;
}
