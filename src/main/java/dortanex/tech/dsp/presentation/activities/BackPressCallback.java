/*
 * Passes the system back press to the fullscreen ad activity's own handler while the callback is
 * enabled; the enabled state starts from the flag given here.
 */
package dortanex.tech.dsp.presentation.activities;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback(FullscreenAdActivity activity, boolean isEnabled) {
        super(isEnabled);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.handleBackPress();
    }

    final FullscreenAdActivity activity;
}
