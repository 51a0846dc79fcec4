/*
 * Events a fullscreen ad reports to its host: load, show, failure, click and close.
 */
package dortanex.tech.dsp;

public interface FullscreenAdListener {
    void onAdLoaded();
    void onAdShown();
    void onAdLoadFailed(String message, RequestInfo requestInfo);
    void onAdShowFailed(String message);
    void onAdClicked();
    void onAdClosed();
}
