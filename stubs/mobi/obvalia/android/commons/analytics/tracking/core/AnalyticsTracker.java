/*
 * Stand-in for the maker's analytics library, which can't be had. No analytics server is
 * reached, so each hit is written to the log under the tag "AnalyticsTracker".
 */
package mobi.obvalia.android.commons.analytics.tracking.core;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	public AnalyticsTracker(Context context, int configXml) {
	}

	public void trackScreen(String category, String screenName) {
		Log.i(TAG, "screen " + category + " " + screenName);
	}

	public void trackEvent(String category, String action) {
		Log.i(TAG, "event " + category + " " + action);
	}

	public void trackEvent(String category, String action, String label) {
		Log.i(TAG, "event " + category + " " + action + " " + label);
	}

	public void trackValueEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}

	public void trackException(String description, boolean fatal) {
		Log.i(TAG, "exception " + description + (fatal ? " (fatal)" : ""));
	}
}
