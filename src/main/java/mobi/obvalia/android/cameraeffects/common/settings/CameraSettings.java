/*
 * Keeps a few user choices in the camera_settings preferences file, one key each, behind typed
 * getters and setters.
 */
package mobi.obvalia.android.cameraeffects.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices, kept across restarts.
 */
public class CameraSettings {

	private static final String LAST_PICTURE_PATH = "last_picture_path";
	private static final String HOW_TO_SHOWN = "how_to_shown";
	private static final String ZOOM_MODE = "zoom_mode";
	private static final String ZOOM = "zoom";
	private static final String BRIGHTNESS = "brightness";

	private final SharedPreferences preferences;

	public CameraSettings(final Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
	}

	public String getLastPicturePath() {
		// null until a path has been stored.
		return preferences.getString(LAST_PICTURE_PATH, null);
	}

	public void setLastPicturePath(final String path) {
		// apply() saves in the background; reads right after it already see the new value.
		preferences.edit().putString(LAST_PICTURE_PATH, path).apply();
	}

	public void setHowToShown(final boolean shown) {
		preferences.edit().putBoolean(HOW_TO_SHOWN, shown).apply();
	}

	public boolean isZoomMode() {
		// With nothing stored, zoom mode is on.
		return preferences.getBoolean(ZOOM_MODE, true);
	}

	public void setZoomMode(final boolean zoomMode) {
		preferences.edit().putBoolean(ZOOM_MODE, zoomMode).apply();
	}

	public int getZoom() {
		// Zoom and brightness both default to 0.
		return preferences.getInt(ZOOM, 0);
	}

	public void setZoom(final int zoom) {
		preferences.edit().putInt(ZOOM, zoom).apply();
	}

	public int getBrightness() {
		return preferences.getInt(BRIGHTNESS, 0);
	}

	public void setBrightness(final int brightness) {
		preferences.edit().putInt(BRIGHTNESS, brightness).apply();
	}
}
