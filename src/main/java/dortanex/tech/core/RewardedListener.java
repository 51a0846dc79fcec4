package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Hears the rewarded ads of the game, each event with its unit id.
 */
public interface RewardedListener {
	void onRewardedLoaded(String unitId);

	void onRewardedLoadFailed(String unitId, AdException exception);

	void onRewardedShown(String unitId);

	void onRewardedShowFailed(String unitId, AdException exception);

	void onRewardedClicked(String unitId);

	void onRewardedClosed(String unitId);

	void onRewardedVideoStarted(String unitId);

	void onRewardedVideoCompleted(String unitId);

	void onUserRewarded(String unitId);
}
