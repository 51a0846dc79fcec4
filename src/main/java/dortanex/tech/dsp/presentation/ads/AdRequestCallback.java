/*
 * Receives the HTTP result of an ad request. A transport failure is reported first to the
 * analytics, with no ad ID, and then to the listener. Any response, whatever its status, is parsed
 * with IdOptions and handed to the ad's processAdResponse.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.dsp.domain.usecases.AdResponseParser;
import app.ads.AdResponse;

public final class AdRequestCallback implements Callback {

    final BaseAd ad;
    final Activity activity;

    public AdRequestCallback(final BaseAd ad, final Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The ID is null because no response, and so no ad, exists yet.
        ad.onTrackAdLoadFailed(null, e.getMessage());
        ad.onAdLoadFailed(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        AdResponseParser responseParser = new AdResponseParser();
        ParseOptions.IdOptions options = new ParseOptions.IdOptions();
        AdResponse adResponse = responseParser.parse(response, options);
        ad.processAdResponse(activity, adResponse);
    }
}
