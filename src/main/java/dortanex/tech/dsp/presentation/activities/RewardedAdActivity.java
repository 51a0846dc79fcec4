/*
 * Runs the rewarded screen over the bus. The AdShownEvent puts the player view in place and sets
 * up the companion. Progress events move the progress bar, the reward event makes the screen
 * closable, and a show error finishes it. Each handler acts only for its own uuid.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads.AdResponseCompanion;
import dortanex.tech.dsp.R;

/**
 * Shows the rewarded ad's player, and its companion when it has one. The back key closes it once
 * the reward is granted; a show error closes it at once.
 */
public final class RewardedAdActivity extends FullscreenAdActivity {

    @Subscribe
    public void onShownEvent(AdShownEvent event) {
        if (!event.uuid.equals(getUuid())) {
            return;
        }
        showView(event.view);
        // Click tracking is set on the webview inside the layout.
        trackClicks(event.view.findViewById(R.id.webview), getUuid(), event.adResponse);

        View companionView = event.view.findViewById(R.id.companion);
        AdResponseCompanion companion = event.adResponse.getCompanionAd();
        // Without companion markup the companion is hidden and no companion tracking happens.
        if (companion == null || companion.getMarkup() == null) {
            companionView.setVisibility(View.GONE);
            return;
        }
        companionView.setVisibility(View.VISIBLE);
        // The companion's view tracker fires once per show event.
        EventBus.getDefault().post(new TrackCompanionViewEvent(getUuid(), companion.getTrackerView()));
        // Returning false lets the touch go on to the companion's own handling.
        companionView.setOnTouchListener((view, touch) -> {
            if (touch.getAction() == MotionEvent.ACTION_UP) {
                EventBus.getDefault().post(new TrackCompanionClickEvent(getUuid(), companion.getTrackerClick()));
            }
            return false;
        });
    }

    @Subscribe
    public void onProgressEvent(VideoProgressEvent event) {
        // The duration check avoids dividing by zero: 7.5 s of 30 s gives 25 percent.
        if (event.uuid.equals(getUuid()) && event.duration > 0) {
            progress.setProgress((int) (100 * event.currentTime / event.duration));
        }
    }

    @Subscribe
    public void onRewardEvent(RewardGrantedEvent event) {
        if (event.uuid.equals(getUuid())) {
            // handleBackPress closes the screen only once this is set.
            closable = true;
        }
    }

    @Subscribe
    public void onShowErrorEvent(AdShowErrorEvent event) {
        if (event.uuid.equals(getUuid())) {
            // Unlike the back key path, this finishes without posting a CloseAdEvent.
            finish();
        }
    }
}
