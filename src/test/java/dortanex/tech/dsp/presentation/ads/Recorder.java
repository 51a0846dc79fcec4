/*
 * Implements both the DSP ad listener and the analytic reporter, turning each callback into a
 * short string appended to events in arrival order. The list is copy-on-write and
 * failedRequestInfo is volatile, so the test thread can poll both while callbacks write from
 * elsewhere.
 */
package dortanex.tech.dsp.presentation.ads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dortanex.tech.dsp.AnalyticReporter;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.RewardedAdListener;

/**
 * Records what a DSP ad tells its listener and its analytic reporter, in order.
 */
final class Recorder implements RewardedAdListener, AnalyticReporter {
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set only by onAdLoadFailed. A test can wait for it to become non-null as the sign of a
     * failure that came with request info.
     */
    volatile RequestInfo failedRequestInfo;

    /**
     * Compares whole entries, so a tracking entry must be matched together with its request id.
     */
    boolean heard(String event) {
        return events.contains(event);
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdShown() {
        events.add("shown");
    }

    @Override
    public void onAdLoadFailed(String message, RequestInfo requestInfo) {
        failedRequestInfo = requestInfo;
        events.add("load failed: " + message);
    }

    @Override
    public void onAdShowFailed(String message) {
        events.add("show failed: " + message);
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onUserRewarded() {
        events.add("rewarded");
    }

    @Override
    public void onVideoCompleted() {
        events.add("video completed");
    }

    @Override
    public void onVideoStarted() {
        events.add("video started");
    }

    @Override
    public void onTrackLoadStart(String reqId) {
        // The request id is dropped here, so a test can only see that a load start was reported.
        events.add("track load start");
    }

    @Override
    public void onTrackAdLoaded(String reqId) {
        events.add("track loaded " + reqId);
    }

    @Override
    public void onTrackAdLoadFailed(String reqId, String msg) {
        // A null id prints as null, which the unknown-unit test matches.
        events.add("track load failed " + reqId + ": " + msg);
    }

    @Override
    public void onTrackAdShown(String reqId) {
        events.add("track shown " + reqId);
    }

    @Override
    public void onTrackAdClicked(String reqId) {
        events.add("track clicked " + reqId);
    }
}
