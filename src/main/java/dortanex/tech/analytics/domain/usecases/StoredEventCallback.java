/*
 * Handles the response to one resend of a stored event. A 200 deletes that event's key from
 * storage, using the sender's preferences, storage and key. A network failure or any other status
 * leaves the entry in place.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class StoredEventCallback implements Callback {

    final StoredEventSender sender;

    public StoredEventCallback(StoredEventSender sender) {
        this.sender = sender;
    }

    /**
     * The stored entry is kept, so it can be resent later.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
        // A delivered event is removed from the storage
        if (response.code() == 200) {
            sender.storage.remove(sender.preferences, sender.key);
        }
    }
}
