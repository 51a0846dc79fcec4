package dortanex.tech.dsp.unfiled;

public interface UnfiledFullscreenAdListener {
    void onAdLoaded();
    void onAdShown();
    /**
     * Only load failures carry RequestInfo. It may hold null IDs.
     */
    void onAdLoadFailed(String message, RequestInfo requestInfo);
    void onAdShowFailed(String message);
    void onAdClicked();
    void onAdClosed();
}
