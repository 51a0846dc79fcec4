/*
 * Handles the asynchronous reply to the version request started by SdkManager.initialize, and ends
 * that initialization with one listener call on each path. The response is parsed into VersionInfo
 * and stored on the manager before any check, so the manager holds it even when initialization
 * fails. A parse error or a deprecated SDK version reports failure. Otherwise a newer release is
 * only logged, then the publisher id is applied, SdkService is marked initialized and success is
 * reported.
 */
package dortanex.tech.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.core.VersionCheck.VersionInfo;
import dortanex.tech.core.services.SdkService;
import dortanex.tech.AdException;
import dortanex.tech.utils.SdkUtils;

public final class VersionCheckCallback implements Callback {
    final SdkManager manager;
	final InitializationListener listener;
	final String publisherId;

    public VersionCheckCallback(SdkManager manager, InitializationListener listener, String publisherId) {
	    this.manager = manager;
	    this.listener = listener;
	    this.publisherId = publisherId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
		// Network failures use the same SERVER_ERROR code as a parse error. The publisher id stays unset.
		listener.onInitializeFailed(new AdException(AdException.Code.SERVER_ERROR));
    }

    @Override
    public void onResponse(Call call, Response response) {
	    // Stored first, so each check below reads the parsed info back through the manager.
	    SdkManager.setVersionInfo(manager, VersionInfo.parse(response));
	    if (SdkManager.getVersionInfo(manager).error != null) {
		    listener.onInitializeFailed(new AdException(AdException.Code.SERVER_ERROR));
		    return;
	    }

	    // Deprecation is checked before the newer-version notice. Both compare against getVersion.
	    if (SdkUtils.isDeprecatedVersion(SdkManager.getVersionInfo(manager).deprecatedVersion, manager.getVersion())) {
		    String error = "You use SDK " + manager.getVersion() + " which is deprecated. Please upgrade to SDK " + SdkManager.getVersionInfo(manager).latestVersion;
		    manager.log(error);
		    // DEPRECATED_ERROR means the running SDK is deprecated. Initialization stops here.
		    listener.onInitializeFailed(new AdException(AdException.Code.DEPRECATED_ERROR));
		    return;
	    }

	    if (SdkUtils.isNewVersionAvailable(SdkManager.getVersionInfo(manager).latestVersion, manager.getVersion())) {
		    String info = "You use SDK " + manager.getVersion() + ". Please upgrade to SDK " + SdkManager.getVersionInfo(manager).latestVersion;
		    manager.log(info);
	    }

	    // The only place the publisher id is set, which is what makes isInitialized return true.
	    SdkManager.applyPublisherId(manager, publisherId);
	    SdkService.initState.markInitialized();
	    manager.log("SDK initialized (" + manager.getVersion() + ").");
	    listener.onInitializeSuccess();
    }
}
