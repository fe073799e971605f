package com.callanix.widget.parsers;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads the app's settings file from the assets into the "MyPrefs" preferences: for each action
 * name, and for "onStart", whether it shows an interstitial.
 */
public class SettingsParser {

    /**
     * A path inside the assets.
     */
    public static final String SETTINGS_FILE = "settings.json";
    /** The preference key of an action's setting is this prefix and the action's name. */
    public static final String INTERSTITIAL_PREFIX = "interstitial_";
    public static final String ON_START = "onStart";

    private final Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    /** A missing or broken file throws, and nothing is stored. */
    public void loadSettings() throws Exception {
        InputStream in = context.getAssets().open(SETTINGS_FILE);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        JSONObject settings = new JSONObject(text.toString("UTF-8"));
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        // Every top-level key becomes a setting, "onStart" included, which is stored as
        // "interstitial_onStart".
        for (Iterator<String> names = settings.keys(); names.hasNext(); ) {
            String name = names.next();
            // A value that is not a boolean throws before the commit. org.json also accepts the
            // strings "true" and "false".
            editor.putBoolean(INTERSTITIAL_PREFIX + name, settings.getBoolean(name));
        }
        // Keys that are not in the file keep the values stored earlier.
        editor.commit();
    }
}
