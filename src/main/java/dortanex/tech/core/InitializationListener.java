package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

/**
 * Hears how SdkManager.initialize ended.
 */
public interface InitializationListener {
	void onInitializeSuccess();

	void onInitializeFailed(AdException exception);
}
