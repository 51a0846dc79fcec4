package dortanex.tech;

/**
 * The mediation network and its adapter version, sent with a registered request.
 */
public final class MediationInfo {
    private final String networkName;
    private final String adapterVersion;

    public MediationInfo(String networkName, String adapterVersion) {
        this.networkName = networkName;
        this.adapterVersion = adapterVersion;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }
}
