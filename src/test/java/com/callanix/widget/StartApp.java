/*
 * Builds whatever activity the launch intent names, casts it to MainActivity and runs it through
 * setup and the splash, with an optional city lookup. It then walks the table, printing each data
 * row as label and value and each visible ad row as title and button text. It does not extend
 * AppTestSupport, so it starts its own weather server and stops it in a finally block.
 */
package com.callanix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WeatherServiceStandIn;

/**
 * The start: launches the app as the launcher does, against the weather stand-in, lets the splash
 * run out and prints what the main screen shows; with -Dcity=NAME it first types the city and
 * presses Done. Run with: mvn -q test -Dtest=StartApp [-Dcity=London]. The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServiceStandIn weatherService = AppTestSupport.startWeatherService();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The component class is loaded by name and must be MainActivity, or the cast below
            // throws.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling 4100 ms lets the splash run out before anything is read.
            AppTestSupport.idleFor(4100);

            String city = System.getProperty("city", "");
            if (!city.isEmpty()) {
                activity.cityEditText.setText(city);
                activity.cityEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                AppTestSupport.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
            }

            System.out.println();
            // infoT holds hints and errors, so it is printed only while visible.
            if (activity.infoT.getVisibility() == View.VISIBLE) {
                System.out.println(activity.infoT.getText());
            }
            for (int i = 0; i < activity.tempDataContainerL.getChildCount(); i++) {
                View row = activity.tempDataContainerL.getChildAt(i);
                TextView label = row.findViewById(R.id.tekstLabel1);
                // Data rows carry tekstLabel1; a row without it is the ad view, printed only when
                // visible because it stays hidden until an ad loads.
                if (label != null) {
                    System.out.println(label.getText() + ": " + ((TextView) row.findViewById(R.id.tekstLabel2)).getText());
                } else if (row.getVisibility() == View.VISIBLE) {
                    System.out.println("[ad] " + ((TextView) row.findViewById(R.id.adTitle)).getText()
                            + " (" + ((TextView) row.findViewById(R.id.buttonAd)).getText() + ")");
                }
            }
            System.out.println();
        } finally {
            // Stops the server even if setup or the lookup throws, freeing its loopback port.
            weatherService.stop();
        }
    }
}
