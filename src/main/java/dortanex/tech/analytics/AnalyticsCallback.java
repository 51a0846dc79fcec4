package dortanex.tech.analytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply to a view or click: nothing is retried, so the reply is only closed.
 */
final class AnalyticsCallback implements Callback {

    final AnalyticsCore core;

    AnalyticsCallback(AnalyticsCore core) {
        this.core = core;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
