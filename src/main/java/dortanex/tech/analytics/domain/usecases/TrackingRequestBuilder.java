/*
 * Builds view and click tracking requests. The factory makes a tracking body from the request id
 * alone, then wraps it in a request for the path. AnalyticsCore passes the show path or the click
 * path.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.ports.Ports;

public final class TrackingRequestBuilder {

    final Ports.RequestFactory requestFactory;

    public TrackingRequestBuilder(Ports.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    public Request build(String requestId, String endpointPath) {
        JSONObject body = buildBody(requestId);
        return requestFactory.buildRequest(endpointPath, body);
    }

    public JSONObject buildBody(String requestId) {
        return requestFactory.buildTrackingBody(requestId);
    }
}
