/*
 * Holds the fields of one analytics event. Ids, placement, event name, format, step, message and
 * network are fixed at construction. Publisher, bundle and cabinet values start empty and are set
 * later through setters. The getters normalise output: null ids become empty strings, and the
 * network name is lower-cased, with "core" mapped to the cabinet name. getDateTime stamps the time
 * of the call, not the time the event was created.
 */
package dortanex.tech.analytics.domain.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class EventRequest {

    private final String requestID;
    private final String parentRequestID;
    /**
     * Starts empty, but setPublisherID may store null. getPublisherID maps null back to "", while
     * the bundle and cabinet getters return null as is.
     */
    private String publisherID = "";
    private String bundleID = "";
    private final String placementName;
    private final String eventName;
    private final String adFormat;
    private String cabinetName = "";
    private final String networkName;
    private final int step;
    private final String message;

    public EventRequest(
        String requestID,
        String parentRequestID,
        String placementName,
        String eventName,
        String adFormat,
        int step,
        String message,
        String networkName
    ) {
        this.requestID = requestID;
        this.parentRequestID = parentRequestID;
        this.placementName = placementName;
        this.eventName = eventName;
        this.adFormat = adFormat;
        this.step = step;
        this.message = message;
        this.networkName = networkName;
    }

    public String getAdFormat() {
        return this.adFormat;
    }

    public String getBundleID() {
        return this.bundleID;
    }

    public String getCabinetName() {
        return this.cabinetName;
    }

    /**
     * Formats the current moment in the device's default time zone. Z yields an offset without a
     * colon, such as "T12:30:00+0530", and the return step rewrites it as "T12:30:00+05:30".
     */
    public String getDateTime() {
        TimeZone tz = TimeZone.getDefault();
        // ASCII digits whatever the device's language, as ISO 8601 needs.
        Locale locale = Locale.US;
        Calendar calendar = Calendar.getInstance(tz);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
        dateFormat.setTimeZone(tz);
        String dateTime = dateFormat.format(calendar.getTime());

        // Splits off the last two characters, the offset minutes, and joins them back with a
        // colon.
        return dateTime.substring(0, dateTime.length() - 2)
                + ":"
                + dateTime.substring(dateTime.length() - 2);
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getMessage() {
        return this.message;
    }

    public String getNetworkName() {
        // Any casing of "core" is reported under the lower-cased cabinet name. networkName must be
        // non-null, and cabinetName must be non-null in that case. Lower-casing ignores the
        // device's language.
        if (Objects.equals(networkName.toLowerCase(Locale.ROOT), "core")) {
            return cabinetName.toLowerCase(Locale.ROOT);
        }
        return networkName.toLowerCase(Locale.ROOT);
    }

    /**
     * A null parent id is reported as an empty string.
     */
    public String getParentRequestID() {
        return parentRequestID == null ? "" : parentRequestID;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getPublisherID() {
        return publisherID == null ? "" : publisherID;
    }

    public String getRequestID() {
        return requestID == null ? "" : requestID;
    }

    public int getStep() {
        return step;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

    /**
     * Prints the raw fields, so nulls appear as "null". The network goes through getNetworkName,
     * so "core" shows as the cabinet name, and a null cabinet name there throws.
     */
    @Override
    public String toString() {
        return "EventRequest{" +
                "requestID='" + requestID + '\'' +
                ", parentRequestID='" + parentRequestID + '\'' +
                ", publisherID='" + publisherID + '\'' +
                ", bundleID='" + bundleID + '\'' +
                ", placementName='" + placementName + '\'' +
                ", eventName='" + eventName + '\'' +
                ", adFormat='" + adFormat + '\'' +
                ", cabinetName='" + cabinetName + '\'' +
                ", step=" + step +
                ", message='" + message + '\'' +
                ", networkName='" + getNetworkName() + '\'' +
                '}';
    }
}
