/*
 * Second step of a load: once the view is ready, it ignores the null result and asks the ad for
 * its ifa, wrapping itself in a ResponseCallback for the next step.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import app.ads.ResultCallback;

public final class StartupCallback extends ResultCallback {

    final BaseAd base;
    final Activity activity;

    public StartupCallback(final BaseAd base, final Activity activity) {
        this.base = base;
        this.activity = activity;
    }

    @Override
    public void onResult(final Object result) {
        requestIfa((Void) result);
    }

    public void requestIfa(final Void result) {
        base.fetchIfa(activity, new ResponseCallback(this));
    }
}
