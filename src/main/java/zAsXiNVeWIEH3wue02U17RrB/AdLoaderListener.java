package zAsXiNVeWIEH3wue02U17RrB;

import android.content.Context;

import app.ads.ResultCallback;

/**
 * Same arguments as AdLoader.loadAd, in listener form.
 */
public interface AdLoaderListener {

    void onLoadAd(Context context, ResultCallback callback);
}
