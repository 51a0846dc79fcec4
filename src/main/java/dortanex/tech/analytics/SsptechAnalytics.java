/*
 * Public entry point that forwards each call to one AnalyticsCore, running every call except
 * createUnexpectedEvent on a new background thread. Any exception thrown there is reported back
 * through core.createUnexpectedEvent. Since each call gets its own thread, calls made in sequence,
 * such as initialize then createEvent, may run in either order.
 */
package dortanex.tech.analytics;

import android.app.Activity;

import okhttp3.Callback;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.MediationInfo;

public class SsptechAnalytics {

    /**
     * Every background thread started by this object works on this single core instance.
     */
    final AnalyticsCore core;

    public SsptechAnalytics() {
        core = new AnalyticsCore();
    }

    /**
     * The catch block reports any Exception from the task. The uncaught handler reports whatever
     * escapes it, such as an Error. Both report on the same short-lived thread.
     */
    private void executeTaskWithHandler(Runnable task) {
        Thread eventThread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                core.createUnexpectedEvent(e);
            }
        });
        eventThread.setName("dortanex.tech.thread.analytics");
        eventThread.setUncaughtExceptionHandler((t, e) -> core.createUnexpectedEvent(e));
        eventThread.start();
    }

    public void createEvent(EventRequest event) {
        executeTaskWithHandler(() -> core.createEvent(event));
    }

    /**
     * Runs on the caller's thread, not a new one, and swallows any Exception so that reporting an
     * error never throws back to the caller.
     */
    public void createUnexpectedEvent(Throwable e) {
        try {
            core.createUnexpectedEvent(e);
        } catch (Exception ignored) {

        }
    }

    /**
     * Even the debug switch is applied asynchronously, so work started right after may still see
     * the old value.
     */
    public void enableDebug(boolean enable) {
        executeTaskWithHandler(() -> core.enableDebug(enable));
    }

    public void initialize(String publisherId, String cabinetName) {
        executeTaskWithHandler(() -> core.initialize(publisherId, cabinetName));
    }

    public void registerRequest(
            MediationInfo mediationInfo,
            String requestId,
            String customParameters,
            Callback callback
    ) {
        executeTaskWithHandler(() -> core.registerRequest(mediationInfo, requestId, customParameters, callback));
    }

    public void setActivityInfo(Activity activity) {
        executeTaskWithHandler(() -> core.setActivityInfo(activity));
    }

    public void trackClick(String requestId) {
        executeTaskWithHandler(() -> core.trackClick(requestId));
    }

    public void trackView(String requestId) {
        executeTaskWithHandler(() -> core.trackView(requestId));
    }

}
