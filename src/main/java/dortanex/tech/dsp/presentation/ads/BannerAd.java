package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ads.AdResponse;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.FullscreenAdActivity;
import dortanex.tech.dsp.AdConfig;

/**
 * Displays a banner. It loads as the interstitial loads its primary ad, a WebView with the
 * creative in getTemplate's fixed-size container, and on show that WebView goes into the banner
 * layout, added to the activity's content at the gravity given.
 */
public class BannerAd extends InterstitialAd {
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public BannerAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_ad;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void showAd(Activity activity) {
        if (!canShowAd()) {
            return;
        }
        AdResponse adResponse = getPrimaryAdResponse();
        WebView webView = webViews.get(0);
        FrameLayout container = (FrameLayout) getView();
        container.removeAllViews();
        float density = activity.getResources().getDisplayMetrics().density;
        container.addView(webView, new FrameLayout.LayoutParams(
                (int) (adResponse.getWidth() * density), (int) (adResponse.getHeight() * density)));
        activity.addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        FullscreenAdActivity.trackClicks(webView, uuid, adResponse);
        trackView(adResponse.getTrackingUrl());
        onTrackAdShown(adResponse.getAdId());
        onAdShown();
    }

    /**
     * Also takes the banner off the screen.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (getView() != null && getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
    }
}
