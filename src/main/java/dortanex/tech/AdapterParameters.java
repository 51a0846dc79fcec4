/*
 * Read-only view of adapter settings: ad unit ids, server parameters and the user-consent flag.
 */
package dortanex.tech;

import java.util.HashMap;

public interface AdapterParameters {

    String getAdUnitId();
    String getThirdPartyAdPlacementId();

    HashMap<String, Object> getServerParameters();

    boolean hasUserConsent();

}
