package dortanex.tech.dsp;

/**
 * A fullscreen ad listener that also hears of the video and the reward.
 */
public interface RewardedAdListener extends FullscreenAdListener {
    void onUserRewarded();
    void onVideoCompleted();
    void onVideoStarted();
}
