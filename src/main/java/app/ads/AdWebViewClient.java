package app.ads;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import okhttp3.internal.tls.OkHostnameVerifier;

public class AdWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        try {
            // Ошибка SSL: продолжаем, только если сертификат подписан встроенным CA.
            Certificate cert = KeyStoreProvider.toCertificate(error.getCertificate());
            Certificate caCert = KeyStoreProvider.loadKeyStore(view.getContext()).getCertificate("ca");
            if (cert == null || caCert == null) {
                handler.cancel();
                return;
            }
            // verify throws unless the page certificate was signed by the bundled "ca" key, and
            // checkValidity unless it is valid now. The throw lands in the catch, which cancels
            // the load; so does a certificate for another host than the page's.
            cert.verify(caCert.getPublicKey());
            ((X509Certificate) cert).checkValidity();
            if (!OkHostnameVerifier.INSTANCE.verify(Uri.parse(error.getUrl()).getHost(), (X509Certificate) cert)) {
                handler.cancel();
                return;
            }
            handler.proceed();
        }
        catch (Exception e) {
            e.printStackTrace();
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false, letting the WebView load the page, only for the one exact ad URL or
        // javascript: URLs.
        return !(url.equals("https://dortanex.tech/ad")
                || url.startsWith("javascript:"));
    }
}
