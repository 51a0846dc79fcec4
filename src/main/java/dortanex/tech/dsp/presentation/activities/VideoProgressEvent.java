package dortanex.tech.dsp.presentation.activities;

/**
 * Bus event: the player reached currentTime of duration, both in seconds.
 */
public final class VideoProgressEvent {
    public VideoProgressEvent(String uuid, float currentTime, float duration) {
        this.uuid = uuid;
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public final String uuid;
    public final float currentTime;
    public final float duration;
}
