/*
 * Receives the OkHttp result of an interstitial ad request and routes it back to the ad. A
 * transport failure is reported both to analytics and as a load failure with the exception
 * message. Any received response is parsed and handed to the ad together with the activity.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.ads.AdResponse;
import dortanex.tech.dsp.domain.usecases.AdResponseParser;

public final class ProcessResponseCallback implements Callback {

    final InterstitialAd interstitialAd;
    final Activity activity;

    public ProcessResponseCallback(
        InterstitialAd interstitialAd,
        Activity activity
    ) {
        this.interstitialAd = interstitialAd;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No request id is available at this point, so null is passed.
        interstitialAd.onTrackAdLoadFailed(null, e.getMessage());
        interstitialAd.onAdLoadFailed(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // No null check is made here; processAdResponse gets the parsed result as is.
        AdResponse adResponse = new AdResponseParser().parse(response, new ParseOptions());
        interstitialAd.processAdResponse(activity, adResponse);
    }

}
