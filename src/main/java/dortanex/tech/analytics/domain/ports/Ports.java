package dortanex.tech.analytics.domain.ports;

import android.content.SharedPreferences;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.MediationInfo;

public final class Ports {
    private Ports() {}

    /**
     * Builds the analytics requests and their JSON bodies. A body builder returns null when the
     * body can't be written.
     */
    public interface RequestFactory {
        Request buildRequest(String endpointPath, JSONObject body);

        /**
         * A request to the event endpoint.
         */
        Request buildRequest(JSONObject body);

        JSONObject buildEventBody(EventRequest event);

        JSONObject buildTrackingBody(String requestId);

        JSONObject buildRegisterBody(String requestId, String customParameters, MediationInfo mediationInfo);
    }

    /**
     * Keeps undelivered event bodies, each under its own key. get answers null for an entry that
     * can't be read, and readAll keeps such entries with a null value.
     */
    public interface EventStorage {
        void save(SharedPreferences preferences, JSONObject body);

        JSONObject get(SharedPreferences preferences, String key);

        HashMap<String, JSONObject> readAll(SharedPreferences preferences);

        void remove(SharedPreferences preferences, String key);
    }
}
