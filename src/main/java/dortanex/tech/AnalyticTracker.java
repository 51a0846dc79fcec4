/*
 * Receives analytics events keyed by ad unit id for the load start, loaded, load-failure, shown
 * and clicked stages.
 */
package dortanex.tech;

public interface AnalyticTracker {

    void onTrackLoadStart(String adUnitId);

    void onTrackAdLoaded(String adUnitId);

    void onTrackAdLoadFailed(String adUnitId, AdException adException);

    void onTrackAdShown(String adUnitId);

    void onTrackAdClicked(String adUnitId);
}
