package zAsXiNVeWIEH3wue02U17RrB;

import android.app.Activity;

import app.ads.ResultCallback;

/**
 * Shows an ad from the given activity and reports the outcome through the callback.
 */
public interface ActivityAdShower {

    void showAd(Activity activity, int flags, ResultCallback callback);

}
