package dortanex.tech;

/**
 * Where the banner goes on the screen, as an android.view.Gravity value.
 */
public final class BannerConfig {
    private final int gravity;

    public BannerConfig(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
