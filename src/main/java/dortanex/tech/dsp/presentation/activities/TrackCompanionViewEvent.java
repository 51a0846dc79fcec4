package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event that asks only the ad with a matching id to fire its companion view tracking at url.
 */
public final class TrackCompanionViewEvent {
    public TrackCompanionViewEvent(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public final String id;
    public final String url;
}
