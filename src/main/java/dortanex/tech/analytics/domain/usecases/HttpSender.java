package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/// Implements requests sending over the network.
public final class HttpSender {

    /**
     * Limited to the COMPATIBLE_TLS spec, so OkHttp refuses plain http URLs.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    /// Send the request over the network.
    public void send(Request request, Callback callback) {
        // Returns at once. The callback runs later on an OkHttp dispatcher thread.
        client.newCall(request).enqueue(callback);
    }
}
