package dortanex.tech.dsp.unfiled;

/**
 * A fullscreen ad listener that also hears of the video and the reward.
 */
public interface RewardedAdListener extends UnfiledFullscreenAdListener {
    void onUserRewarded();
    void onVideoCompleted();
    void onVideoStarted();
}
