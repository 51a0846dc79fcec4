// Replacement for androidx.activity.OnBackPressedCallback, which no registry here serves.
package androidx.activity;

/**
 * Stand-in for androidx.activity's OnBackPressedCallback, which no registry here serves: a back
 * press handler that is used while it is enabled. Only the members the SDK calls are here.
 */
public abstract class OnBackPressedCallback {
    private final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void handleOnBackPressed();
}
