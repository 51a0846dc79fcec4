package dortanex.tech.dsp.presentation.ads;

import core.ResultCallback;

/**
 * A callback that hands the result to the ad before passing it on to the wrapped callback.
 */
public final class AdResultForwarder extends ResultCallback<String> {
    public AdResultForwarder(BaseAd ad, ResultCallback<String> callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(String sspUserId) {
        // The id is stored on the ad first, so the wrapped callback already sees it set.
        ad.setIfa(sspUserId);
        callback.onResult(sspUserId);
    }

    final BaseAd ad;
    final ResultCallback<String> callback;
}
