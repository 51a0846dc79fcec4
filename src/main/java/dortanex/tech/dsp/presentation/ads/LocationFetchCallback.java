/*
 * Receives the location result and stores it on the ad, even when it is null. It then starts the
 * subclass request through fetchAd, reaching the ad and the activity through its ResponseCallback
 * owner's owner.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import app.ads.ResultCallback;

public final class LocationFetchCallback extends ResultCallback {

    final ResponseCallback owner;

    public LocationFetchCallback(final ResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final Object data) {
        onResult((Location) data);
    }

    public void onResult(final Location location) {
        owner.owner.base.setLocation(location);
        owner.owner.base.fetchAd(owner.owner.activity);
    }
}
