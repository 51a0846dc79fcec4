/*
 * Callback hook invoked to load an ad using a Context, reporting the outcome to ResultCallback.
 */
package app.ads;

import android.content.Context;

public interface AdLoaderListener {

    void onLoadAd(Context context, ResultCallback callback);
}
