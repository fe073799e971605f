package com.callanix.widget.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.callanix.widget.parsers.SettingsParser;

/**
 * Tells whether this start of the app shows the start interstitial: only a real start does, not
 * an activity that is created again in the same process.
 */
public class FireInterstitalOnStartHelper {

    private static FireInterstitalOnStartHelper instance;

    /** The application of the start seen last; a process has one. */
    private Context startedApplication;
    /**
     * Read from the settings on a new start and cleared once taken.
     */
    private boolean startInterstitialDue;

    public static synchronized FireInterstitalOnStartHelper getInstance() {
        if (instance == null) {
            instance = new FireInterstitalOnStartHelper();
        }
        return instance;
    }

    public void onActivityCreate(Context context, SharedPreferences sharedPreferences) {
        // The same application means a recreated activity, so an untaken turn is kept and a taken
        // one is not given back.
        if (startedApplication == context.getApplicationContext()) {
            return;
        }
        startedApplication = context.getApplicationContext();
        // An onStart setting that is missing counts as false.
        startInterstitialDue = sharedPreferences.getBoolean(SettingsParser.INTERSTITIAL_PREFIX + SettingsParser.ON_START, false);
    }

    /** Whether the start interstitial is due; it is due once. */
    public boolean takeStartInterstitial() {
        boolean due = startInterstitialDue;
        startInterstitialDue = false;
        return due;
    }
}
