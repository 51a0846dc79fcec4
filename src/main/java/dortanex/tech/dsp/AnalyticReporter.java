/*
 * Analytics hooks for each stage of an ad request, each keyed by request id.
 */
package dortanex.tech.dsp;

public interface AnalyticReporter {

    void onTrackLoadStart(String reqId);

    void onTrackAdLoaded(String reqId);

    void onTrackAdLoadFailed(String reqId, String msg);

    void onTrackAdShown(String reqId);

    void onTrackAdClicked(String reqId);
}
