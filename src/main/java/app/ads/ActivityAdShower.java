/*
 * Contract for showing an ad in an Activity with integer flags, reporting through ResultCallback.
 */
package app.ads;

import android.app.Activity;

public interface ActivityAdShower {

    void showAd(Activity activity, int flags, ResultCallback callback);

}
