/*
 * Default implementations of the analytics ports. The request factory writes JSON bodies for
 * events, tracking and registration, and wraps a body in a POST whose URL is a Base64 constant
 * decoded at each call plus an endpoint path. Every body builder returns null on JSONException,
 * and callers such as EventRequestBuilder must handle that before building a request. The storage
 * keeps bodies as JSON strings in SharedPreferences under random UUID keys, so a body saved twice
 * becomes two entries.
 */
package dortanex.tech.analytics.adapters;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.ports.Ports;
import dortanex.tech.MediationInfo;

public final class Adapters {
    private Adapters() {}

    /**
     * POSTs JSON to the server's base address, kept Base64-encoded, followed by the endpoint path.
     */
    public static final class DefaultRequestFactory implements Ports.RequestFactory {
        private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
        private static final String EVENT_PATH = "/ssp_mediation/event";

        @Override
        public Request buildRequest(String endpointPath, JSONObject body) {
            // The path is appended as is, so endpointPath must begin with a slash, as EVENT_PATH
            // does.
            String url = new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT)) + endpointPath;
            // The body is serialized with toString, so it must be non-null; a null from a body
            // builder cannot be passed here.
            return new Request.Builder().url(url).post(RequestBody.create(body.toString(), MEDIA_TYPE)).build();
        }

        @Override
        public Request buildRequest(JSONObject body) {
            return buildRequest(EVENT_PATH, body);
        }

        @Override
        public JSONObject buildEventBody(EventRequest event) {
            try {
                // With org.json, put with a null value removes the key, so event fields that are
                // null are left out of the body rather than sent as null.
                return new JSONObject()
                        .put("requestID", event.getRequestID())
                        .put("parentRequestID", event.getParentRequestID())
                        .put("publisherID", event.getPublisherID())
                        .put("bundleID", event.getBundleID())
                        .put("cabinetName", event.getCabinetName())
                        .put("placementName", event.getPlacementName())
                        .put("eventName", event.getEventName())
                        .put("adFormat", event.getAdFormat())
                        .put("networkName", event.getNetworkName())
                        .put("step", event.getStep())
                        .put("message", event.getMessage())
                        .put("dateTime", event.getDateTime());
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public JSONObject buildTrackingBody(String requestId) {
            try {
                return new JSONObject().put("requestID", requestId);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public JSONObject buildRegisterBody(String requestId, String customParameters, MediationInfo mediationInfo) {
            try {
                JSONObject body = new JSONObject()
                        .put("requestID", requestId)
                        .put("customParameters", customParameters);
                // The nested mediation object is written only when mediation info is given;
                // otherwise the body has just requestID and customParameters.
                if (mediationInfo != null) {
                    body.put("mediation", new JSONObject()
                            .put("networkName", mediationInfo.getNetworkName())
                            .put("adapterVersion", mediationInfo.getAdapterVersion()));
                }
                return body;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Keeps each event body as a JSON string under a random key in the given preferences.
     */
    public static final class DefaultEventStorage implements Ports.EventStorage {
        @Override
        public void save(SharedPreferences preferences, JSONObject body) {
            // apply writes asynchronously. Because of the random key, saving never overwrites an
            // earlier entry.
            preferences.edit().putString(UUID.randomUUID().toString(), body.toString()).apply();
        }

        @Override
        public JSONObject get(SharedPreferences preferences, String key) {
            try {
                // A missing key falls back to an empty string, which is not a JSON object, so
                // JSONException yields null. A non-string value raises ClassCastException and also
                // yields null.
                return new JSONObject(preferences.getString(key, ""));
            } catch (JSONException | ClassCastException e) {
                return null;
            }
        }

        @Override
        public HashMap<String, JSONObject> readAll(SharedPreferences preferences) {
            HashMap<String, JSONObject> items = new HashMap<>();
            // Every key in the preferences is included, even ones not written by save; any that
            // don't hold a JSON object string map to null.
            for (String key : preferences.getAll().keySet()) {
                items.put(key, get(preferences, key));
            }
            return items;
        }

        @Override
        public void remove(SharedPreferences preferences, String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
