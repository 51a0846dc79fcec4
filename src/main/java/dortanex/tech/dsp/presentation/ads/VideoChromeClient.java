package dortanex.tech.dsp.presentation.ads;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

/**
 * Returning a bitmap here replaces the WebView's default video poster.
 */
public final class VideoChromeClient extends WebChromeClient {
    VideoChromeClient() {}

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A small blank bitmap is used as the default video poster
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }
}
