/*
 * Resends one stored event identified by its key. It loads the body, removes the key if nothing is
 * stored, and otherwise builds a request from the body alone with the factory's one-argument
 * buildRequest. The request is enqueued on this sender's own client, and StoredEventCallback
 * deletes the entry on a 200.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.ports.Ports;

public final class StoredEventSender {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    final SharedPreferences preferences;
    final Ports.EventStorage storage;
    final String key;
    final Callback responseCallback;

    public StoredEventSender(
            SharedPreferences preferences,
            String key,
            Ports.EventStorage storage
    ) {
        // The callback keeps a reference to this sender and reads its fields only when a response
        // arrives, which is after the constructor has finished.
        this.responseCallback = new StoredEventCallback(this);
        this.preferences = preferences;
        this.storage = storage;
        this.key = key;
    }

    public void send(Ports.RequestFactory requestFactory) {
        JSONObject body = storage.get(preferences, key);

        // A key with no readable body is removed, so it is not tried again.
        if (body == null) {
            storage.remove(preferences, key);
            return;
        }

        Request request = requestFactory.buildRequest(body);
        client.newCall(request).enqueue(responseCallback);
    }
}
