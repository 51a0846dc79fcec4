package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event: the user earned the reward. Only the ad or activity with a matching uuid reacts.
 */
public final class RewardGrantedEvent {
    public RewardGrantedEvent(String uuid) {
        this.uuid = uuid;
    }

    public final String uuid;
}
