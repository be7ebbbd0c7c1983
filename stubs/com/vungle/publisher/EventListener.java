/*
 * Stand-in for the Vungle video ad listener: the five callbacks the app overrides.
 */
package com.vungle.publisher;

public interface EventListener {

	void onAdEnd(boolean wasCallToActionClicked, boolean wasSuccessfulView);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdStart();

	void onAdUnavailable(String reason);

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
