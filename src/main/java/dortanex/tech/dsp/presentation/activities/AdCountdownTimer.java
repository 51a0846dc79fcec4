/*
 * Drives an interstitial ad's progress display from a periodic timer. Each tick turns the elapsed
 * milliseconds into a percentage of the ad's duration and sends it to the activity on the UI
 * thread. On finish it sets progress to 100, posts a close event carrying the activity's id, and
 * finishes the activity.
 */
package dortanex.tech.dsp.presentation.activities;

import org.greenrobot.eventbus.EventBus;

import app.ads.AdResponse;
import app.ads.PeriodicTimer;

public final class AdCountdownTimer extends PeriodicTimer {
    public AdCountdownTimer(InterstitialAdActivity activity, long millisTotal, long interval, AdResponse adResponse) {
        // The base class takes the interval first and the total second, which is the reverse of
        // this constructor's order.
        super(interval, millisTotal);
        this.activity = activity;
        this.adResponse = adResponse;
    }

    @Override
    public void onRepeat() {}

    @Override
    public void onTick(long elapsed) {
        // Percent of the ad's duration, e.g. 3000 elapsed with duration 6000 gives 50.
        activity.runOnUiThread(() -> activity.updateProgress((int) ((100 * elapsed) / (float) adResponse.getDuration())));
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.updateProgress(100);
            EventBus.getDefault().post(new CloseAdEvent(activity.getUuid()));
            activity.finish();
        });
    }

    final InterstitialAdActivity activity;
    final AdResponse adResponse;
}
