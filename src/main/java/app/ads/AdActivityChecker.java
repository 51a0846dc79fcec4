/*
 * Contract deciding whether a given Activity can handle a given ad unit id.
 */
package app.ads;

import android.app.Activity;

public interface AdActivityChecker {

    boolean canHandle(Activity activity, String adUnitId);

}
