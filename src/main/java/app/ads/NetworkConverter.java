/*
 * Converts an AdRequest into JSON and an OkHttp Response into an AdResponse.
 */
package app.ads;

import okhttp3.Response;

import org.json.JSONObject;

public interface NetworkConverter {
    public JSONObject toJson(AdRequest request);

    public AdResponse convertResponse(Response response);
}
