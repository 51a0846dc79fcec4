package app.ads;

import android.content.Context;

/**
 * The outcome arrives through the callback, not a return value.
 */
public interface AdLoader {

    /**
     * Loads an ad and reports the result to the callback.
     *
     * @param context Context used for loading
     * @param callback Result callback
     */
    void loadAd(Context context, ResultCallback callback);
}
