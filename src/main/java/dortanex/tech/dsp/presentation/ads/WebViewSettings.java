package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every ad WebView gets before its client is attached.
 */
public final class WebViewSettings {
    private WebViewSettings() {}

    /**
     * The markup needs JavaScript and DOM storage, and the video player starts without a tap.
     */
    public static void applySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
