/*
 * Handles the outcome of one EventSender request. A network failure or any status other than 200
 * hands the call back to EventSender.onSendFailed, which saves the request body for a later
 * resend. A 200 response ends the flow.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class EventSendCallback implements Callback {

    final EventSender sender;

    public EventSendCallback(EventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        EventSender.onSendFailed(sender, call);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closes the response without reading its body. The status code is still readable
        // afterwards.
        response.close();
        // Only exactly 200 counts as delivered. Any other code, such as 204, also leads to the
        // body being saved.
        if (response.code() == 200) {
            return;
        }
        EventSender.onSendFailed(sender, call);
    }
}
