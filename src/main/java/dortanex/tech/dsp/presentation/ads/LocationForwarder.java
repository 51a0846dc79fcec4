/*
 * Casts the generic result to a Location and passes it unchanged to the wrapped callback.
 * requestLocation uses it so that a fetched location reaches its caller's callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import app.ads.ResultCallback;

public final class LocationForwarder extends ResultCallback {
    final BaseAd base;
    final ResultCallback callback;

    public LocationForwarder(final BaseAd base, final ResultCallback callback) {
        this.base = base;
        this.callback = callback;
    }

    @Override
    public void onResult(final Object result) {
        handleLocation((Location) result);
    }

    public void handleLocation(final Location location) {
        callback.onResult(location);
    }
}
