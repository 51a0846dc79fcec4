package dortanex.tech.dsp.presentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires a tracking URL with a GET on the ad's client. The reply is not read.
 */
public final class EventTracker {
    private OkHttpClient httpClient;
    private String url;

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An ad without this tracking URL sends nothing.
     */
    public void send() {
        if (url == null) {
            return;
        }
        httpClient.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
