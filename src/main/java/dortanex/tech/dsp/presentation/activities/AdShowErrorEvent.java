package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event: the ad failed while it was showing. Only the ad or activity with a matching uuid reacts.
 */
public final class AdShowErrorEvent {
    public AdShowErrorEvent(String uuid) {
        this.uuid = uuid;
    }

    public final String uuid;
}
