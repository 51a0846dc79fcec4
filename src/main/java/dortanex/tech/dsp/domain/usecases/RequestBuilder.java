/*
 * Serialises an AdRequest into the flat JSON body, adding nested meta and geo objects only when
 * the request has them. The result is always a JSONObject, even when building stops partway.
 */
package dortanex.tech.dsp.domain.usecases;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdRequest;
import app.ads.GeoLocation;
import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * Writes the ad request as the JSON body the ad server reads. Null fields are left out.
 */
public final class RequestBuilder {

    public JSONObject build(AdRequest request, ParseOptions options) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value drops the key, so each of these getters may return
            // null.
            json.put("publisherId", request.getPublisherId());
            json.put("unitId", request.getUnitId());
            json.put("packageName", request.getPackageName());
            json.put("ifa", request.getIfa());
            json.put("userAgent", request.getUserAgent());
            json.put("appLabel", request.getAppLabel());
            json.put("deviceAddress", request.getDeviceAddress());
            json.put("extra", request.getExtra());
            // meta is built only when the request has one.
            if (request.getMeta() != null) {
                json.put("meta", new JSONObject()
                        .put("platform", request.getMeta().getPlatform())
                        .put("sdkVersion", request.getMeta().getSdkVersion()));
            }
            GeoLocation geoLocation = request.getGeoLocation();
            if (geoLocation != null) {
                // The inner object is fully built before it is put, so a coordinate that throws
                // leaves no partial geo entry behind.
                json.put("geo", new JSONObject()
                        .put("latitude", geoLocation.getLatitude())
                        .put("longitude", geoLocation.getLongitude())
                        .put("accuracy", geoLocation.getAccuracy()));
            }
        } catch (JSONException ignored) {
            // Only a non-finite coordinate throws; the request then goes without geo data.
        }
        // Fields written before any throw stay in the returned object.
        return json;
    }
}
