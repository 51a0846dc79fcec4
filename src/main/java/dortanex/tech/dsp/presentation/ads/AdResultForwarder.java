package dortanex.tech.dsp.presentation.ads;

import app.ads.ResultCallback;

/**
 * A callback that hands the result to the ad before passing it on to the wrapped callback.
 */
public final class AdResultForwarder extends ResultCallback {
    public AdResultForwarder(BaseAd ad, ResultCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(Object sspUserId) {
        // The id is stored on the ad first, so the wrapped callback already sees it set.
        ad.setIfa((String) sspUserId);
        callback.onResult(sspUserId);
    }

    final BaseAd ad;
    final ResultCallback callback;
}
