package dortanex.tech.dsp;

/**
 * The publisher and ad unit an ad is requested for, and the platform sent with the request.
 */
public final class AdConfig {
    public final String publisherID;
    public final String unitID;
    public final String platform;

    public AdConfig(String publisherID, String unitID, String platform) {
        this.publisherID = publisherID;
        this.unitID = unitID;
        this.platform = platform;
    }
}
