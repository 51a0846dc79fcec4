/*
 * Bus event that asks the ad whose uuid matches to record a click; the click URL is read from the
 * response once, when the event is built.
 */
package dortanex.tech.dsp.presentation.activities;

import app.ads.AdResponse;

public final class TrackClickEvent {
    public TrackClickEvent(String uuid, AdResponse adResponse) {
        this.uuid = uuid;
        clickURL = adResponse.getClickUrl();
        this.adResponse = adResponse;
    }

    public final String uuid;
    public final String clickURL;
    public final AdResponse adResponse;
}
