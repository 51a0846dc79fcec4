package dortanex.tech.dsp.presentation.ads;

import app.ads.ResultCallback;

/**
 * Relays the fetched IFA into a location request for the owner's activity.
 */
public final class ResponseCallback extends ResultCallback {
    final StartupCallback owner;

    public ResponseCallback(StartupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        onResponse((String) result);
    }

    public void onResponse(String ifa) {
        owner.base.requestLocation(owner.activity, new LocationFetchCallback(this));
    }
}
