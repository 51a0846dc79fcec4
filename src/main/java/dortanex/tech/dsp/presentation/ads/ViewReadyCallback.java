/*
 * Runs after layout inflation: stores the inflated view on the ad, then signals the wrapped
 * callback with null, matching the reused-view path in inflateView.
 */
package dortanex.tech.dsp.presentation.ads;

import android.view.View;

import app.ads.ResultCallback;

public final class ViewReadyCallback extends ResultCallback {

    final BaseAd base;
    final ResultCallback callback;

    public ViewReadyCallback(final BaseAd base, final ResultCallback callback) {
        this.base = base;
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        handleView((View) result);
    }

    public void handleView(final View view) {
        base.setView(view);
        callback.onResult(null);
    }
}
