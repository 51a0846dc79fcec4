/*
 * Sends one event request asynchronously on its own OkHttp client, which is limited to the
 * COMPATIBLE_TLS connection spec. When EventSendCallback reports a failure, the request body is
 * written out, parsed as JSON and saved through the storage port under the given preferences.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.analytics.domain.ports.Ports;

public final class EventSender {

    final Callback callback;
    final Ports.EventStorage storage;
    final SharedPreferences preferences;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    public EventSender(SharedPreferences preferences, Ports.EventStorage storage) {
        // The callback is bound to this sender so that the failure path can reach saveRequest.
        this.callback = new EventSendCallback(this);
        this.preferences = preferences;
        this.storage = storage;
    }

    public void send(Request request) {
        client.newCall(request).enqueue(callback);
    }

    // Keeps the body of an undelivered request for a later retry
    private void saveRequest(Call call) {
        RequestBody requestBody = call.request().body();
        if (requestBody == null) {
            return;
        }
        JSONObject body = parseBody(requestBody);
        if (body == null) {
            return;
        }
        storage.save(preferences, body);
    }

    /**
     * Writes the body into an okio Buffer and parses it as a UTF-8 JSON object. A write error or
     * text that is not a JSON object gives null, and saveRequest then stores nothing.
     */
    private JSONObject parseBody(RequestBody requestBody) {
        final Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException ignored) {
            return null;
        }
    }

    /**
     * Static entry point for EventSendCallback, since saveRequest is private.
     */
    public static void onSendFailed(EventSender sender, Call call) {
        sender.saveRequest(call);
    }
}
