package dortanex.tech.dsp.presentation.ads;

import app.ads.ResultCallback;

/**
 * Relays a finished ad response into a location request for the owner's activity.
 */
public final class ResponseCallback extends ResultCallback {
    final StartupCallback owner;

    public ResponseCallback(StartupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object obj) {
        onResponse((String) obj);
    }

    public void onResponse(String str) {
        owner.base.requestLocation(owner.activity, new LocationFetchCallback(this));
    }
}
