package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event: the ad activity closed. Only the ad or activity with a matching uuid reacts.
 */
public final class CloseAdEvent {
    public CloseAdEvent(String uuid) {
        this.uuid = uuid;
    }

    public final String uuid;
}
