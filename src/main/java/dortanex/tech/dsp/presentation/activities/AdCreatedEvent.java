package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event: the ad activity was created. Only the ad or activity with a matching uuid reacts.
 */
public final class AdCreatedEvent {
    public AdCreatedEvent(String uuid) {
        this.uuid = uuid;
    }

    public final String uuid;
}
