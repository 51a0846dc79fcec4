package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.ads.ResultCallback;
import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * The advertising id is a Play service that is not available here, so the SDK answers a
 * per-install id, made on first use and kept in the app's SharedPreferences.
 */
public final class IdFetcher {

    public void fetch(Activity activity, ResultCallback callback, ParseOptions.IfaOptions options) {
        SharedPreferences preferences = activity.getSharedPreferences("DortanexIds", Context.MODE_PRIVATE);
        String id = preferences.getString("ifa", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("ifa", id).apply();
        }
        callback.onResult(id);
    }
}
