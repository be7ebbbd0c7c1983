package mobi.obvalia.android.cameraeffects.common.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanner {

	/**
	 * Hands a saved picture to the media scanner, so that the gallery shows it.
	 */
	public static void scanFile(final Context context, final File file) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
	}
}
