/*
 * Builds a cancelable about dialog that shows the app's about text and a version line, with a
 * single OK button that closes it.
 */
package mobi.obvalia.android.cameraeffects.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.TextView;

import mobi.obvalia.android.cameraeffects.app.nvc.R;

public class AboutDialog {

	public static Dialog createAboutDialog(Context context, String version) {
		String versionString = version;
		// A null version falls back to the version-unknown string resource.
		if (version == null) {
			versionString = context.getString(R.string.version_unknown);
		}
		final TextView message = new TextView(context);
		message.setPadding(4, 4, 4, 4);
		message.setText(context.getString(R.string.about_text) + "\n\n" + context.getString(R.string.about_version, versionString));
		// Turns web addresses, email addresses, phone numbers and map addresses in the text into
		// clickable links.
		Linkify.addLinks(message, Linkify.ALL);

		return new AlertDialog.Builder(context).setTitle(context.getString(R.string.about_title)).setCancelable(true)
				.setIcon(R.mipmap.ic_launcher).setView(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses cancel rather than dismiss, so any cancel listener on the dialog
						// also runs.
						dialog.cancel();
					}
				}).create();
	}
}
