/*
 * Replacement for the maker's rating prompt, which can't be had. Each showIfNeeded call counts
 * as a launch; once enough launches and days have passed since the first one, it asks the user
 * to rate the app, until the user rates it or declines.
 */
package mobi.obvalia.android.commons.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	public enum RateChoice {
		RATE, LATER, NO
	}

	public interface Listener {
		void onChoice(RateChoice choice);
	}

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final String PREFERENCES = "apprater";
	private static final String KEY_LAUNCHES = "launches";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	private static final String KEY_DONE = "done";

	private final Context context;
	private final int iconResId;
	private final String marketUrl;
	private final String title;
	private final String content;
	private final String rateLabel;
	private final String laterLabel;
	private final String noLabel;
	private final SharedPreferences preferences;
	private Listener listener;

	public AppRater(Context context, int iconResId, String marketUrl, String title, String content, String rateLabel,
			String laterLabel, String noLabel) {
		this.context = context;
		this.iconResId = iconResId;
		this.marketUrl = marketUrl;
		this.title = title;
		this.content = content;
		this.rateLabel = rateLabel;
		this.laterLabel = laterLabel;
		this.noLabel = noLabel;
		this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void showIfNeeded(int minLaunches, int minDays) {
		if (preferences.getBoolean(KEY_DONE, false)) {
			return;
		}
		final long now = System.currentTimeMillis();
		final long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, now);
		final int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
		preferences.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
		if (launches >= minLaunches && (now - firstLaunch) / DAY_MILLIS >= minDays) {
			show();
		}
	}

	private void show() {
		new AlertDialog.Builder(context).setIcon(iconResId).setTitle(title).setMessage(content)
				.setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(KEY_DONE, true).apply();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
						choose(RateChoice.RATE);
					}
				}).setNeutralButton(laterLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
						choose(RateChoice.LATER);
					}
				}).setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean(KEY_DONE, true).apply();
						choose(RateChoice.NO);
					}
				}).show();
	}

	private void choose(RateChoice choice) {
		if (listener != null) {
			listener.onChoice(choice);
		}
	}
}
