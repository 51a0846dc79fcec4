package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

import app.ads.AdLoadState;
import dortanex.tech.dsp.presentation.activities.AdShowErrorEvent;
import dortanex.tech.dsp.presentation.activities.RewardGrantedEvent;
import dortanex.tech.dsp.presentation.activities.VideoProgressEvent;

/**
 * Provides bridge between Java (ad object) and JavaScript (ad markup)
 */
public final class RewardedAdJsBridge
{
    private final RewardedAd ad;
    private final Activity activity;

    /** Called when the ad markup has loaded */
    @JavascriptInterface
    public void reportLoad()
    {
        // Load tracking is recorded before listeners hear of the load.
        ad.onTrackAdLoaded(ad.adResponse.getAdId());

        ad.onAdLoaded();
    }

    /** Called when a video is started */
    @JavascriptInterface
    public void reportVideoStarted()
    {
        ad.onVideoStarted();
    }

    /** Called when the ad markup reports an error */
    @JavascriptInterface
    public void reportError(final String reason)
    {
        // An error while showing is a show failure; at any other state it is a load failure.
        if (this.ad.getState() == AdLoadState.SHOWING)
        {
            this.ad.onAdShowFailed(reason);

            // JavaScript interface methods are not called on the UI thread, so bus posts are moved
            // onto it.
            activity.runOnUiThread(
                    () -> EventBus.getDefault().post(new AdShowErrorEvent(this.ad.uuid)));
        }
        else
        {
            this.ad.onTrackAdLoadFailed(this.ad.adResponse.getAdId(), reason);

            this.ad.onAdLoadFailed(reason);
        }
    }

    /** Called when a video is viewed till the end */
    @JavascriptInterface
    public void reportComplete()
    {
        // Video completion is reported before the reward, and the activity is told last.
        ad.onVideoCompleted();
        ad.onUserRewarded();

        activity.runOnUiThread(() -> EventBus.getDefault().post(new RewardGrantedEvent(ad.uuid)));
    }

    /** Called when playback is in progress and provides the current time and video duration */
    @JavascriptInterface
    public void reportProgress(final float currentTime, final float duration)
    {
        // Values come straight from the markup; nothing here checks them.
        activity.runOnUiThread(
                () -> EventBus.getDefault().post(new VideoProgressEvent(ad.uuid, currentTime, duration)));
    }

    /** Returns the ad markup, or an empty string if there is none */
    @JavascriptInterface
    public String getAdMarkup()
    {
        String markup = ad.adResponse.getMarkup();
        return markup != null ? markup : "";
    }

    /** Returns the banner width */
    @JavascriptInterface
    public int getBannerWidth() { return ad.adResponse.getWidth(); }

    /** Returns the banner height */
    @JavascriptInterface
    public int getBannerHeight() { return ad.adResponse.getHeight(); }

    RewardedAdJsBridge(RewardedAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }
}
