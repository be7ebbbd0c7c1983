/*
 * Reads key/value settings once, in the constructor, from the config.properties asset, then
 * answers lookups by key.
 */
package mobi.obvalia.android.cameraeffects.common.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings from assets/config.properties.
 */
public class AppConfig {

	private final Properties properties = new Properties();

	public AppConfig(final Context context) {
		try {
			final InputStream input = context.getAssets().open("config.properties");
			try {
				properties.load(input);
			} finally {
				input.close();
			}
		} catch (final IOException exception) {
			// A missing or unreadable asset fails construction instead of leaving the settings
			// empty.
			throw new IllegalStateException("couldn't read config.properties", exception);
		}
	}

	public String getValue(final String key) {
		// null for an absent key.
		return properties.getProperty(key);
	}
}
