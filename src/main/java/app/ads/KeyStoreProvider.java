package app.ads;

import android.content.Context;
import android.net.http.SslCertificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * Сертификаты для проверки страниц рекламы встроенным CA (assets/ca.der).
 */
public final class KeyStoreProvider {
    private KeyStoreProvider() {}

    /**
     * Сертификат страницы или null, если его нет.
     */
    public static Certificate toCertificate(SslCertificate certificate) {
        return certificate == null ? null : certificate.getX509Certificate();
    }

    /**
     * Хранилище со встроенным CA под именем "ca".
     */
    public static KeyStore loadKeyStore(Context context) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream in = context.getAssets().open("ca.der")) {
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        return keyStore;
    }
}
