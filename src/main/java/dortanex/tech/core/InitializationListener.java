/*
 * Callback pair reporting initialization: success takes no arguments, and failure carries an
 * AdException.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Hears how SdkManager.initialize ended.
 */
public interface InitializationListener {
	void onInitializeSuccess();

	void onInitializeFailed(AdException exception);
}
