/*
 * Replacement for the maker's rating library part, which can't be had: the app's version name
 * from the package manager, or null where it can't be read.
 */
package mobi.obvalia.android.commons.apprater;

import android.content.Context;
import android.content.pm.PackageManager;

public class RateDialogContent {

	private final Context context;

	public RateDialogContent(Context context) {
		this.context = context;
	}

	public String getContent() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException exception) {
			return null;
		}
	}
}
