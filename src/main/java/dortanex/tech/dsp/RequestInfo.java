/*
 * Builds a plain holder of fourteen string IDs from an AdResponse: fromAdResponse creates an empty
 * instance, passes each AdResponse getter result into the matching setter once, and returns the
 * instance. The setters are the only writers of the fields, and each applies the same
 * null-or-empty check before storing. As a result, every field is either null or a non-empty
 * string. The getters return fields unchanged, with no defaults. The setters are public, so an
 * instance can still change after fromAdResponse returns.
 */
package dortanex.tech.dsp;

import app.ads.AdResponse;

/**
 * Network IDs copied from an AdResponse. Every setter ignores null and empty strings. A field
 * stays null until a non-empty value arrives, and a later empty value never clears an earlier one.
 */
public class RequestInfo {

    /**
     * Holds the AdResponse ad ID under a different name, since fromAdResponse fills it from
     * getAdId.
     */
    private String requestID;
    /**
     * Each of the four networks has one interstitial and one rewarded ID field. Only ironSource
     * and Mintegral also carry app-level values: ironSourceAppID, mintegralAppID and
     * mintegralApiKey.
     */
    private String yandexInterstitialUnitID;
    private String yandexRewardedUnitID;
    private String ironSourceInterstitialPlacementID;
    private String ironSourceRewardedPlacementID;
    private String ironSourceAppID;
    private String mintegralAppID;
    private String mintegralApiKey;
    /**
     * Mintegral keeps both a unit ID and a placement ID for each ad format, so it has four
     * per-format fields plus the app ID and key.
     */
    private String mintegralInterstitialUnitID;
    private String mintegralInterstitialPlacementID;
    private String mintegralRewardedUnitID;
    private String mintegralRewardedPlacementID;
    private String applovinInterstitialUnitID;
    private String applovinRewardedUnitID;

    /**
     * Builds a fresh instance, so any ID that is missing or empty in the response reads back as
     * null. adResponse must not be null, or the first getter call throws NullPointerException.
     */
    public static RequestInfo fromAdResponse(AdResponse adResponse) {
        // A new instance starts with every field null, so any setter that drops its input leaves
        // that field null.
        RequestInfo requestInfo = new RequestInfo();

        // Call order does not matter, because each setter touches only its own field.
        requestInfo.setRequestID(adResponse.getAdId());
        // Each network's IDs are copied separately. For example, an empty Yandex rewarded ID
        // leaves getYandexRewardedUnitID() null while the interstitial ID is still stored.
        requestInfo.setYandexInterstitialUnitID(adResponse.getYandexInterstitialUnitId());
        requestInfo.setYandexRewardedUnitID(adResponse.getYandexRewardedUnitId());
        // The ironSource app ID is copied independently of the placements, so a response can yield
        // placements alongside a null app ID, or the reverse.
        requestInfo.setIronSourceAppID(adResponse.getIronSourceAppId());
        requestInfo.setIronSourceInterstitialPlacementID(adResponse.getIronSourceInterstitialPlacementId());
        requestInfo.setIronSourceRewardedPlacementID(adResponse.getIronSourceRewardedPlacementId());
        requestInfo.setMintegralAppID(adResponse.getMintegralAppId());
        requestInfo.setMintegralApiKey(adResponse.getMintegralApiKey());
        requestInfo.setMintegralInterstitialUnitID(adResponse.getMintegralInterstitialUnitId());
        requestInfo.setMintegralInterstitialPlacementID(adResponse.getMintegralInterstitialPlacementId());
        requestInfo.setMintegralRewardedUnitID(adResponse.getMintegralRewardedUnitId());
        requestInfo.setMintegralRewardedPlacementID(adResponse.getMintegralRewardedPlacementId());
        requestInfo.setApplovinInterstitialUnitID(adResponse.getApplovinInterstitialUnitId());
        requestInfo.setApplovinRewardedUnitID(adResponse.getApplovinRewardedUnitId());

        // By this point each of the fourteen fields has been offered exactly one value.
        return requestInfo;
    }

    /**
     * Every getter may return null when the response had no usable value, so callers must check
     * before passing an ID on.
     */
    public String getApplovinInterstitialUnitID() {
        return applovinInterstitialUnitID;
    }

    /**
     * Like every getter here, this returns the stored reference as it is, with no fallback to
     * another network's ID.
     */
    public String getApplovinRewardedUnitID() {
        return applovinRewardedUnitID;
    }

    public String getIronSourceAppID() {
        return ironSourceAppID;
    }

    public String getIronSourceInterstitialPlacementID() {
        return ironSourceInterstitialPlacementID;
    }

    public String getIronSourceRewardedPlacementID() {
        return ironSourceRewardedPlacementID;
    }

    public String getMintegralApiKey() {
        return mintegralApiKey;
    }

    public String getMintegralAppID() {
        return mintegralAppID;
    }

    public String getMintegralInterstitialPlacementID() {
        return mintegralInterstitialPlacementID;
    }

    public String getMintegralInterstitialUnitID() {
        return mintegralInterstitialUnitID;
    }

    public String getMintegralRewardedPlacementID() {
        return mintegralRewardedPlacementID;
    }

    public String getMintegralRewardedUnitID() {
        return mintegralRewardedUnitID;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getYandexInterstitialUnitID() {
        return yandexInterstitialUnitID;
    }

    public String getYandexRewardedUnitID() {
        return yandexRewardedUnitID;
    }

    /**
     * Null or empty input is dropped, not stored, and every setter below keeps the same rule. For
     * example, set("abc") then set("") leaves "abc".
     */
    public void setApplovinInterstitialUnitID(String applovinInterstitialUnitID) {
        // The null check comes first, and && short-circuits, so isEmpty() is never called on null.
        // Only the length-zero string is rejected, so " " (one space) passes and is stored.
        if (applovinInterstitialUnitID != null && !applovinInterstitialUnitID.isEmpty()) {
            this.applovinInterstitialUnitID = applovinInterstitialUnitID;
        }
    }

    public void setApplovinRewardedUnitID(String applovinRewardedUnitID) {
        // A non-empty value always overwrites. For example, set("a") then set("b") leaves "b", so
        // the last non-empty value wins.
        if (applovinRewardedUnitID != null && !applovinRewardedUnitID.isEmpty()) {
            this.applovinRewardedUnitID = applovinRewardedUnitID;
        }
    }

    public void setIronSourceAppID(String ironSourceAppID) {
        if (ironSourceAppID != null && !ironSourceAppID.isEmpty()) {
            this.ironSourceAppID = ironSourceAppID;
        }
    }

    public void setIronSourceInterstitialPlacementID(String ironSourceInterstitialPlacementID) {
        if (ironSourceInterstitialPlacementID != null && !ironSourceInterstitialPlacementID.isEmpty()) {
            this.ironSourceInterstitialPlacementID = ironSourceInterstitialPlacementID;
        }
    }

    public void setIronSourceRewardedPlacementID(String ironSourceRewardedPlacementID) {
        if (ironSourceRewardedPlacementID != null && !ironSourceRewardedPlacementID.isEmpty()) {
            this.ironSourceRewardedPlacementID = ironSourceRewardedPlacementID;
        }
    }

    public void setMintegralApiKey(String mintegralApiKey) {
        // The API key follows the same rule as the IDs, with no check on its format or content.
        if (mintegralApiKey != null && !mintegralApiKey.isEmpty()) {
            this.mintegralApiKey = mintegralApiKey;
        }
    }

    public void setMintegralAppID(String mintegralAppID) {
        if (mintegralAppID != null && !mintegralAppID.isEmpty()) {
            this.mintegralAppID = mintegralAppID;
        }
    }

    public void setMintegralInterstitialPlacementID(String mintegralInterstitialPlacementID) {
        if (mintegralInterstitialPlacementID != null && !mintegralInterstitialPlacementID.isEmpty()) {
            this.mintegralInterstitialPlacementID = mintegralInterstitialPlacementID;
        }
    }

    public void setMintegralInterstitialUnitID(String mintegralInterstitialUnitID) {
        if (mintegralInterstitialUnitID != null && !mintegralInterstitialUnitID.isEmpty()) {
            this.mintegralInterstitialUnitID = mintegralInterstitialUnitID;
        }
    }

    public void setMintegralRewardedPlacementID(String mintegralRewardedPlacementID) {
        if (mintegralRewardedPlacementID != null && !mintegralRewardedPlacementID.isEmpty()) {
            this.mintegralRewardedPlacementID = mintegralRewardedPlacementID;
        }
    }

    public void setMintegralRewardedUnitID(String mintegralRewardedUnitID) {
        if (mintegralRewardedUnitID != null && !mintegralRewardedUnitID.isEmpty()) {
            this.mintegralRewardedUnitID = mintegralRewardedUnitID;
        }
    }

    /**
     * A response without a request ID leaves getRequestID() null. That null is what reaches the
     * tracking calls.
     */
    public void setRequestID(String requestID) {
        if (requestID != null && !requestID.isEmpty()) {
            this.requestID = requestID;
        }
    }

    public void setYandexInterstitialUnitID(String yandexInterstitialUnitID) {
        if (yandexInterstitialUnitID != null && !yandexInterstitialUnitID.isEmpty()) {
            this.yandexInterstitialUnitID = yandexInterstitialUnitID;
        }
    }

    public void setYandexRewardedUnitID(String yandexRewardedUnitID) {
        // Like every field here, this one can only move from null to a non-empty string, or from
        // one non-empty string to another, never back to null.
        if (yandexRewardedUnitID != null && !yandexRewardedUnitID.isEmpty()) {
            this.yandexRewardedUnitID = yandexRewardedUnitID;
        }
    }
}
