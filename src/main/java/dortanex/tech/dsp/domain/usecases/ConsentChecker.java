/*
 * Decides whether location may be read from the runtime grants alone: it asks for fine location
 * first, then coarse, and the || stops at the first one granted.
 */
package dortanex.tech.dsp.domain.usecases;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * Location may be read when the app holds a location permission.
 */
public final class ConsentChecker {

    public boolean check(Activity activity, ParseOptions.ConsentOptions options) {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
