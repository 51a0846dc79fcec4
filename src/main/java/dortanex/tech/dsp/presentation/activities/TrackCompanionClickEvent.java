package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event that asks only the ad with a matching id to record a companion click at url.
 */
public final class TrackCompanionClickEvent {
    public TrackCompanionClickEvent(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public final String id;
    public final String url;
}
