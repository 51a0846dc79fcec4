/*
 * Mutable model of one ad reply, with plain setters for the scalar fields and a name-to-id map for
 * the unit ids of other networks. matchesAdType decides whether the reply actually carries an ad
 * of the wanted type. The click and tracking URLs are read through the optional meta object. Each
 * network getter is a fixed-key lookup into the map that setNetworkId fills, returning null for
 * any name never set.
 */
package app.ads;

import java.util.HashMap;

/**
 * Ответ сервера на запрос рекламы.
 */
public final class AdResponse {
    /**
     * ID запроса на сервере.
     */
    private String adId;
    /**
     * Тип рекламы юнита: 1 - interstitial, 2 - banner, 3 - rewarded.
     */
    private int adType;
    /**
     * Разметка (adm).
     */
    private String markup;
    /**
     * Размеры рекламы.
     */
    private int width;
    /**
     * Размеры рекламы.
     */
    private int height;
    /**
     * Полноэкранная реклама.
     */
    private boolean fullscreen;
    /**
     * Длительность показа, мс.
     */
    private long duration;
    /**
     * Число дополнительных объявлений.
     */
    private int adCount;
    /**
     * Мета данные.
     */
    private AdResponseMeta meta;
    /**
     * Компаньон.
     */
    private AdResponseCompanion companionAd;
    /**
     * Ошибка сервера.
     */
    private AdResponseError error;
    /**
     * ID юнитов других сетей, по имени поля.
     */
    private final HashMap<String, String> networkIds = new HashMap<>();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * An unset adType stays 0, which matches none of the documented types 1, 2 or 3.
     */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public AdResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(AdResponseMeta meta) {
        this.meta = meta;
    }

    public AdResponseCompanion getCompanionAd() {
        return companionAd;
    }

    public void setCompanionAd(AdResponseCompanion companionAd) {
        this.companionAd = companionAd;
    }

    public AdResponseError getError() {
        return error;
    }

    public void setError(AdResponseError error) {
        this.error = error;
    }

    /**
     * Реклама этого типа пришла: ошибки нет и разметка есть.
     */
    public boolean matchesAdType(int type) {
        // All three conditions must hold. For example, adType 3 with markup and no error gives
        // true for 3 but false for 1. A reply with an error gives false even when markup is
        // present, and so does one with no markup.
        return error == null && adType == type && markup != null;
    }

    public String getClickUrl() {
        // Null when no meta was set; otherwise whatever the meta returns, which may itself be
        // null.
        return meta == null ? null : meta.getClickUrl();
    }

    /**
     * Ссылка для трэкинга просмотра (impression URL из мета данных).
     */
    public String getTrackingUrl() {
        // Like getClickUrl, this is null without meta and otherwise delegates to the meta object's
        // impression URL.
        return meta == null ? null : meta.getImpressionUrl();
    }

    /**
     * A second call with the same name replaces the earlier id, and HashMap accepts a null name or
     * id.
     */
    public void setNetworkId(String name, String id) {
        networkIds.put(name, id);
    }

    /**
     * Each getter below looks up one fixed key, so an id is found only if setNetworkId was called
     * with exactly that name, letter for letter.
     */
    public String getYandexInterstitialUnitId() {
        return networkIds.get("yandexInterstitialUnitId");
    }

    public String getYandexRewardedUnitId() {
        return networkIds.get("yandexRewardedUnitId");
    }

    public String getIronSourceAppId() {
        return networkIds.get("ironSourceAppId");
    }

    public String getIronSourceInterstitialPlacementId() {
        return networkIds.get("ironSourceInterstitialPlacementId");
    }

    public String getIronSourceRewardedPlacementId() {
        return networkIds.get("ironSourceRewardedPlacementId");
    }

    public String getMintegralAppId() {
        return networkIds.get("mintegralAppId");
    }

    public String getMintegralApiKey() {
        return networkIds.get("mintegralApiKey");
    }

    public String getMintegralInterstitialUnitId() {
        return networkIds.get("mintegralInterstitialUnitId");
    }

    public String getMintegralInterstitialPlacementId() {
        return networkIds.get("mintegralInterstitialPlacementId");
    }

    public String getMintegralRewardedUnitId() {
        return networkIds.get("mintegralRewardedUnitId");
    }

    public String getMintegralRewardedPlacementId() {
        return networkIds.get("mintegralRewardedPlacementId");
    }

    public String getApplovinInterstitialUnitId() {
        return networkIds.get("applovinInterstitialUnitId");
    }

    public String getApplovinRewardedUnitId() {
        return networkIds.get("applovinRewardedUnitId");
    }
}
