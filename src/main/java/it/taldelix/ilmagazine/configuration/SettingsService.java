/*
 * Loads the app's bundled settings file into a Properties table in the constructor and answers
 * lookups from it. If the file cannot be read, the failure is only logged and the table stays
 * empty, so string and boolean lookups return null.
 */
package it.taldelix.ilmagazine.configuration;

import android.content.Context;

import it.taldelix.ilmagazine.R;
import it.taldelix.ilmagazine.debug.log.DpsLog;
import it.taldelix.ilmagazine.debug.log.DpsLogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The settings shipped with the app, read once from res/raw/settings.properties.
 */
@Singleton
public class SettingsService {
    private final Properties _settings = new Properties();

    @Inject
    public SettingsService(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.settings);
            try {
                _settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Could not read the settings");
        }
    }

    /**
     * Null when the setting is not given.
     */
    public Boolean getBoolean(String name) {
        String value = getString(name);
        // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
        // "yes" or "1", gives false.
        return value == null ? null : Boolean.valueOf(value);
    }

    public String getString(String name) {
        String value = _settings.getProperty(name);
        // Trimmed, so spaces around a value in the file do not end up in it.
        return value == null ? null : value.trim();
    }

    public boolean isAdobeContentViewer() {
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }

    /**
     * The content and sign-in server, without a trailing slash.
     */
    public String getServerUrl() {
        String url = getString("ServerUrl");
        // Only one slash is cut: "host/api/" becomes "host/api", while "host/api//" becomes
        // "host/api/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
