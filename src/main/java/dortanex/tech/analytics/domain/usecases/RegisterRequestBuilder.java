/*
 * Builds a register request in two steps through the factory port. The factory first makes a JSON
 * body from the request id, the caller's JSON string and the mediation info, then wraps that body
 * in a request for the given endpoint path.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.ports.Ports;
import dortanex.tech.MediationInfo;

public final class RegisterRequestBuilder {

    final Ports.RequestFactory requestFactory;

    public RegisterRequestBuilder(Ports.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    public Request build(String requestId, String requestJson, String endpointPath, MediationInfo mediationInfo) {
        JSONObject body = buildBody(requestId, requestJson, mediationInfo);
        return requestFactory.buildRequest(endpointPath, body);
    }

    /**
     * Public so a body can be built without a request. requestJson is passed to the factory
     * unchanged.
     */
    public JSONObject buildBody(String requestId, String requestJson, MediationInfo mediationInfo) {
        return requestFactory.buildRegisterBody(requestId, requestJson, mediationInfo);
    }
}
