/*
 * Turns one HTTP reply into an AdResponse by reading the whole body as a single JSON object and
 * copying its fields, and its optional meta, companion, error and networks objects, onto new model
 * objects. Any read or JSON failure ends in null, so callers get either a filled response or
 * nothing. A reply that carries an error object still comes back non-null, with the error attached
 * for the caller to check.
 */
package dortanex.tech.dsp.domain.usecases;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdResponse;
import app.ads.AdResponseCompanion;
import app.ads.AdResponseError;
import app.ads.AdResponseMeta;
import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * Reads the ad server's JSON reply, whatever its status: an error reply carries its "error" object.
 */
public final class AdResponseParser {

    /**
     * Returns null when the reply has no body or the body is not a JSON object.
     */
    public AdResponse parse(Response response, ParseOptions options) {
        // The try-with-resources closes the body on every path, including the early null return
        // and both caught failures.
        try (ResponseBody body = response.body()) {
            if (body == null) {
                return null;
            }
            // The body is read in one go here; a body that is empty, a JSON array or plain text
            // throws JSONException and ends in null.
            JSONObject json = new JSONObject(body.string());
            AdResponse adResponse = new AdResponse();
            adResponse.setAdId(json.optString("requestId", null));
            // Absent numeric and boolean keys fall back to 0 or false, while absent string keys
            // become null through the explicit fallback: {"requestId":"r1"} gives ad id "r1",
            // width 0, not fullscreen and no markup.
            adResponse.setAdType(json.optInt("adType"));
            adResponse.setMarkup(json.optString("markup", null));
            adResponse.setWidth(json.optInt("width"));
            adResponse.setHeight(json.optInt("height"));
            adResponse.setFullscreen(json.optBoolean("fullscreen"));
            adResponse.setDuration(json.optLong("duration"));
            adResponse.setAdCount(json.optInt("adCount"));

            // A nested object is built only when its key holds a JSON object, so meta, companion
            // and error stay unset otherwise.
            JSONObject meta = json.optJSONObject("meta");
            if (meta != null) {
                AdResponseMeta adResponseMeta = new AdResponseMeta();
                adResponseMeta.setClickUrl(meta.optString("clickUrl", null));
                adResponseMeta.setImpressionUrl(meta.optString("impressionUrl", null));
                adResponse.setMeta(adResponseMeta);
            }

            JSONObject companion = json.optJSONObject("companion");
            if (companion != null) {
                AdResponseCompanion companionAd = new AdResponseCompanion();
                companionAd.setMarkup(companion.optString("markup", null));
                companionAd.setWidth(companion.optInt("width"));
                companionAd.setHeight(companion.optInt("height"));
                companionAd.setTrackerView(companion.optString("trackerView", null));
                companionAd.setTrackerClick(companion.optString("trackerClick", null));
                adResponse.setCompanionAd(companionAd);
            }

            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                AdResponseError adResponseError = new AdResponseError();
                adResponseError.setId(error.optInt("id"));
                adResponseError.setMessage(error.optString("message", null));
                adResponse.setError(adResponseError);
            }

            // Each key of networks is stored as a network name, with its value read as a string.
            JSONObject networks = json.optJSONObject("networks");
            if (networks != null) {
                for (Iterator<String> names = networks.keys(); names.hasNext(); ) {
                    String name = names.next();
                    adResponse.setNetworkId(name, networks.optString(name, null));
                }
            }
            return adResponse;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
