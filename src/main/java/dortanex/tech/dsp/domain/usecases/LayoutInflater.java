package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;

import app.ads.ResultCallback;
import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * Inflates the ad's layout on the UI thread and hands the view to the callback.
 */
public final class LayoutInflater {

    public void inflate(Activity activity, int layoutId, ResultCallback callback, ParseOptions.ViewOptions options) {
        activity.runOnUiThread(() -> callback.onResult(activity.getLayoutInflater().inflate(layoutId, null)));
    }
}
