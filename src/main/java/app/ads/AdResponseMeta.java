package app.ads;

/**
 * Мета данные.
 */
public final class AdResponseMeta {
    /**
     * Целевой URL рекламы.
     */
    private String clickUrl;
    /**
     * Ссылка, для отслеживания отображения рекламы.
     */
    private String impressionUrl;
    /**
     * Платформа и версия SDK, отправляемые с запросом рекламы.
     */
    private String platform;
    private String sdkVersion;

    /**
     * Both URLs stay null until their setters run, and any string passed in is returned unchanged.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    /**
     * Устанавливает целевой URL рекламы.
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Устанавливает ссылку, для отслеживания отображения рекламы.
     *
     * @param impressionUrl url
     */
    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
