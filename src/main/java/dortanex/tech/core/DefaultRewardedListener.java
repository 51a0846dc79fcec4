/*
 * Every RewardedListener callback has an empty body, so each event delivered here, the reward
 * grant included, is dropped. A game that grants rewards has to register its own listener before
 * the rewarded ads it cares about report.
 */
package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * The rewarded listener in use until the game sets its own: it ignores every event.
 */
public class DefaultRewardedListener implements RewardedListener {
	@Override
	public void onRewardedLoaded(String unitId) {
	}

	@Override
	public void onRewardedLoadFailed(String unitId, AdException exception) {
	}

	@Override
	public void onRewardedShown(String unitId) {
	}

	@Override
	public void onRewardedShowFailed(String unitId, AdException exception) {
	}

	@Override
	public void onRewardedClicked(String unitId) {
	}

	@Override
	public void onRewardedClosed(String unitId) {
	}

	@Override
	public void onRewardedVideoStarted(String unitId) {
	}

	@Override
	public void onRewardedVideoCompleted(String unitId) {
	}

	@Override
	public void onUserRewarded(String unitId) {
	}
}
