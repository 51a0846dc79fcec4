package dortanex.tech.dsp.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.greenrobot.eventbus.EventBus;

import app.ads.AdResponse;
import dortanex.tech.dsp.R;

/**
 * Base of the fullscreen ad screens. The ad's uuid arrives as the "ID" extra; the screen tells
 * its ad that it was created and then talks to it over the EventBus. The back key goes through
 * BackPressCallback to handleBackPress, which closes the ad only once it may be closed.
 */
public abstract class FullscreenAdActivity extends Activity {
    private final BackPressCallback backPressCallback = new BackPressCallback(this, true);
    /**
     * Set once the ad may be closed by the user.
     */
    boolean closable;
    /**
     * The progress bar of the shown layout view.
     */
    ProgressBar progress;

    public String getUuid() {
        return getIntent().getStringExtra("ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdCreatedEvent(getUuid()));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (backPressCallback.isEnabled()) {
            backPressCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void handleBackPress() {
        if (closable) {
            EventBus.getDefault().post(new CloseAdEvent(getUuid()));
            finish();
        }
    }

    /**
     * Shows the ad's layout view, taking it from the screen that showed it before.
     */
    void showView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setContentView(view);
        progress = view.findViewById(R.id.progress);
    }

    /**
     * A tap on the ad's view tracks its click for the ad with this uuid and opens its click URL.
     */
    public static void trackClicks(View adView, String uuid, AdResponse adResponse) {
        adView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                EventBus.getDefault().post(new TrackClickEvent(uuid, adResponse));
                if (adResponse.getClickUrl() != null) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adResponse.getClickUrl()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            return false;
        });
    }
}
