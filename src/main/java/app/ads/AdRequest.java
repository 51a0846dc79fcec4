/*
 * Mutable holder for the fields of one ad request, filled through setters and read back through
 * getters. It does no validation and no copying, so each field keeps whatever reference was last
 * set, null included.
 */
package app.ads;

/**
 * Запрос рекламы. Незаданные поля остаются null.
 */
public final class AdRequest {
    /**
     * Every String field is stored as given with no format check; ifa, deviceAddress and extra are
     * passed through untouched.
     */
    private String publisherId;
    private String unitId;
    private String packageName;
    private String ifa;
    private String userAgent;
    private String appLabel;
    private String deviceAddress;
    private String extra;
    /**
     * Holds the same meta type as AdResponse by reference, so later changes to that object show
     * through here.
     */
    private AdResponseMeta meta;
    private GeoLocation geoLocation;

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIfa() {
        return ifa;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public AdResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(AdResponseMeta meta) {
        this.meta = meta;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }
}
