/*
 * Bus event that asks the ad whose uuid matches to record a view; the tracking URL is read from
 * the response once, when the event is built.
 */
package dortanex.tech.dsp.presentation.activities;

import app.ads.AdResponse;

public final class TrackViewEvent {
    public TrackViewEvent(String uuid, AdResponse adResponse) {
        this.uuid = uuid;
        trackingURL = adResponse.getTrackingUrl();
        this.adResponse = adResponse;
    }

    public final String uuid;
    public final String trackingURL;
    public final AdResponse adResponse;
}
