/*
 * Fills the interstitial screen once its matching AdShowEvent arrives: it stacks every slot's
 * WebView by slot number, wires click and view tracking per slot, then starts a countdown from the
 * primary ad's duration. The timer lives until the activity is destroyed.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads.AdResponse;
import dortanex.tech.dsp.R;

/**
 * Shows the loaded interstitial ads one above the other for the primary ad's duration, then
 * closes. The back key does not close it.
 */
public final class InterstitialAdActivity extends FullscreenAdActivity {
    /**
     * Kept so onDestroy can stop it.
     */
    private AdCountdownTimer timer;

    @Subscribe
    public void onShowEvent(AdShowEvent event) {
        // Every registered ad activity gets each event, so only the one whose uuid matches goes
        // on.
        if (!event.uuid.equals(getUuid())) {
            return;
        }
        showView(event.view);
        LinearLayout ads = event.view.findViewById(R.id.ads);
        // Views from an earlier show event are cleared so slots are not added twice.
        ads.removeAllViews();
        // The TreeMap orders slots by number, putting slot 0, the primary ad, on top.
        for (Map.Entry<Integer, WebView> entry : new TreeMap<>(event.webViews).entrySet()) {
            AdResponse adResponse = event.adResponses.get(entry.getKey());
            // Height 0 with weight 1 gives each slot an equal share: two ads get half the height
            // each.
            ads.addView(entry.getValue(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            trackClicks(entry.getValue(), getUuid(), adResponse);
            // A view is tracked for every slot shown, not only the primary.
            EventBus.getDefault().post(new TrackViewEvent(getUuid(), adResponse));
        }
        AdResponse primaryAdResponse = event.adResponses.get(0);
        // Slot 0 must be in adResponses, since its duration drives the timer.
        timer = new AdCountdownTimer(this, primaryAdResponse.getDuration(), 1000, primaryAdResponse);
        timer.start();
    }

    public void updateProgress(int percent) {
        // progress is set by showView, so this works only after the show event.
        progress.setProgress(percent);
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no show event arrived.
        if (timer != null) {
            timer.stop();
        }
        super.onDestroy();
    }
}
