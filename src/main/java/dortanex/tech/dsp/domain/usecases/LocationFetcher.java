/*
 * Picks one location for the ad request from the providers' cached fixes, without asking any
 * provider for a new fix. The callback runs exactly once, on the calling thread.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.ads.ResultCallback;
import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * Answers the newest last known location of the enabled providers, or null.
 */
public final class LocationFetcher {

    public void fetch(Activity activity, ResultCallback callback, ParseOptions.LocationOptions options) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // Only enabled providers are asked.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The strict > keeps the earlier provider on a tie; with a fix at 1000 ms and one
                // at 2000 ms, the 2000 ms fix wins.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException ignored) {
            // The permission was withdrawn after the consent check.
        }
        // Reached on every path, so the callback gets null when there are no fixes, and the best
        // fix found so far when the exception cut the loop short.
        callback.onResult(newest);
    }
}
