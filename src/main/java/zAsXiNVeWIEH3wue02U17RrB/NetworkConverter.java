package zAsXiNVeWIEH3wue02U17RrB;

import okhttp3.Response;

import org.json.JSONObject;

import app.ads.AdRequest;
import app.ads.AdResponse;

/**
 * Turns an AdRequest into JSON and an HTTP response into an AdResponse.
 */
public interface NetworkConverter {
    public JSONObject toJson(AdRequest request);

    public AdResponse convertResponse(Response response);
}
