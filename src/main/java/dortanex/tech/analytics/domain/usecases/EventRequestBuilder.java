/*
 * Turns an analytics event into a POST to the event endpoint by asking the request factory first
 * for the JSON body and then for the request.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.ports.Ports;

public final class EventRequestBuilder {

    final Ports.RequestFactory requestFactory;

    public EventRequestBuilder(Ports.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * Returns null when the body can't be written, and the event is dropped.
     */
    public Request build(EventRequest event) {
        JSONObject body = buildBody(event);
        // Without this check a null body would reach buildRequest, whose default implementation
        // serializes it with toString.
        if (body == null) {
            return null;
        }
        return requestFactory.buildRequest(body);
    }

    public JSONObject buildBody(EventRequest event) {
        return requestFactory.buildEventBody(event);
    }
}
