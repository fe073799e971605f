/*
 * Drives MainActivity under Robolectric against the inherited WeatherServiceStandIn server. It
 * types a city and presses Done, then reads the table rows, the info text and the shared
 * preferences that the screen writes. Most tests go through lookUp, which returns only once the
 * progressBar is hidden, so every read after it sees a finished load. Ad behaviour is checked by
 * idling the main looper past the splash and counting the toasts that an interstitial's show()
 * puts up.
 */
package com.callanix.widget;

import static com.callanix.widget.AppTestSupport.idleFor;
import static com.callanix.widget.AppTestSupport.prefs;
import static com.callanix.widget.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.WeatherServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Casts the child at the index and its tekstLabel2 without checks, so it is only pointed at
     * data rows and never at the ad view at index 5.
     */
    private static String value(MainActivity activity, int row) {
        return ((TextView) activity.tempDataContainerL.getChildAt(row).findViewById(R.id.tekstLabel2)).getText().toString();
    }

    /**
     * Fires IME_ACTION_DONE as the keyboard's Done key would, then blocks until the progressBar is
     * GONE, which ends every load whether it found weather, an error or no city.
     */
    private static MainActivity lookUp(MainActivity activity, String city) throws InterruptedException {
        activity.cityEditText.setText(city);
        activity.cityEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void knownCityShowsNineRowsAndStoresTheWeather() throws Exception {
        MainActivity activity = lookUp(Robolectric.setupActivity(MainActivity.class), "London");

        // nine rows and the native ad, which stays hidden until an ad has loaded
        assertEquals(10, activity.tempDataContainerL.getChildCount());
        // Row 0 joins the answer's name and country, London and GB, with a comma.
        assertEquals("London,GB", value(activity, 0));
        assertEquals("light rain", value(activity, 1));
        // Derived from the 288.71 K reading stored below: 288.71 - 273.15 = 15.56, shown with the
        // fraction dropped rather than rounded to 16.
        assertEquals("15°C", value(activity, 2));
        assertEquals("1012 hpa", value(activity, 3));
        assertEquals("81 %", value(activity, 4));
        // Row 5 is skipped: it holds the native ad view.
        assertEquals("75 %", value(activity, 6));
        assertEquals("4.1 mps", value(activity, 7));
        assertEquals(8, value(activity, 8).length());
        assertEquals(View.GONE, activity.infoT.getVisibility());
        assertEquals("London", prefs().getString("designcity", ""));
        assertEquals(288.71f, prefs().getFloat("designtempvaluefloat", 0), 0.001f);
        assertEquals("15°C", prefs().getString("designtempvalue", ""));
        assertEquals("_10d", prefs().getString("designtempicon", ""));
    }

    @Test
    public void scaleButtonsConvertTheStoredValueAndHighlightOneScale() throws Exception {
        MainActivity activity = lookUp(Robolectric.setupActivity(MainActivity.class), "London");

        // The stored string changes as soon as the click returns, but the row is refreshed later,
        // so the progressBar wait must come before row 2 is read; 288.71 K shows as 288°K, again
        // truncated.
        activity.kelvinT.performClick();
        assertEquals("288°K", prefs().getString("designtempvalue", ""));
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("288°K", value(activity, 2));

        activity.faranhT.performClick();
        // Same reading in Fahrenheit: 15.56 × 9/5 + 32 = 60.008, so 60°F.
        assertEquals("60°F", prefs().getString("designtempvalue", ""));
        assertEquals("F", prefs().getString("designtempscale", ""));
        // Only the chosen scale is drawn in #133656; the other two are set to white.
        assertEquals(Color.parseColor("#133656"), activity.faranhT.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.kelvinT.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.celziusT.getCurrentTextColor());
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals("60°F", value(activity, 2));
    }

    @Test
    public void emptyFieldShowsTheHintAndRefreshSendsNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.typeyourCityHint), activity.infoT.getText().toString());

        // With the field empty, refresh starts no load: the progressBar stays GONE and no
        // designcity is written.
        activity.refreshR.performClick();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertFalse(prefs().contains("designcity"));
    }

    @Test
    public void unknownCityShowsNotFoundAndClearsTheField() throws Exception {
        // Atlantis is not in the server's city list, so it answers 404 with "city not found".
        MainActivity activity = lookUp(Robolectric.setupActivity(MainActivity.class), "Atlantis");

        assertEquals(activity.getString(R.string.cityNotFound), activity.infoT.getText().toString());
        assertEquals("", activity.cityEditText.getText().toString());
        // The table loses every child on that answer, the ad row included.
        assertEquals(0, activity.tempDataContainerL.getChildCount());
    }

    @Test
    public void unreachableServiceShowsTheInternetError() throws Exception {
        // A second server is started and stopped at once, so the app's requests meet a closed port
        // until the finally block restores the address.
        WeatherServiceStandIn stopped = AppTestSupport.startWeatherService();
        stopped.stop();
        try {
            MainActivity activity = lookUp(Robolectric.setupActivity(MainActivity.class), "London");

            assertEquals(activity.getString(R.string.internetError), activity.infoT.getText().toString());
            // A failed request still writes preferences: the value becomes the noDataValue text
            // and the icon an empty string, not a missing key, as the null default shows.
            assertEquals(activity.getString(R.string.noDataValue), prefs().getString("designtempvalue", ""));
            assertEquals("", prefs().getString("designtempicon", null));
        } finally {
            // Runs even when an assertion fails, so later tests reach the running server and not
            // the stopped one.
            System.setProperty(com.callanix.widget.helpers.WeatherHttpClient.BASE_URL_PROPERTY, weatherService.baseUrl());
        }
    }

    @Test
    public void savedCityIsLoadedAgainOnStart() throws Exception {
        // commit() writes synchronously, so the city is stored before onCreate reads it.
        prefs().edit().putString("designcity", "Oslo").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);

        assertEquals("Oslo,NO", value(activity, 0));
    }

    @Test
    public void splashEndsWithTheStartInterstitialNativeAdsAndABanner() throws Exception {
        MainActivity activity = lookUp(Robolectric.setupActivity(MainActivity.class), "London");
        // Captured before the ads load so the checks below can show that the ad fills this same
        // view in place.
        View nativeAd = activity.tempDataContainerL.getChildAt(5);
        // Idling 4100 ms lets the splash run out and runs the ad callbacks posted to the main
        // looper.
        idleFor(4100);

        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertEquals(4, com.callanix.widget.helpers.AdHelper.getInstance(activity).getNativeAds().size());
        assertEquals(1, activity.adView.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        // the first native ad shows right after the humidity row
        assertTrue(activity.tempDataContainerL.getChildAt(5) == nativeAd);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals("Test ad", ((TextView) nativeAd.findViewById(R.id.adTitle)).getText().toString());
        assertEquals("Open", ((TextView) nativeAd.findViewById(R.id.buttonAd)).getText().toString());
    }

    @Test
    public void backDuringTheSplashStopsTheAdsAndClosesTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Back comes after create() but before start(), while the splash is up; the activity must
        // finish without loading native ads or a banner, and the splash stays visible.
        activity.onBackPressed();
        controller.start().resume().visible();
        idleFor(4100);

        assertTrue(activity.isFinishing());
        assertEquals(0, com.callanix.widget.helpers.AdHelper.getInstance(activity).getNativeAds().size());
        assertEquals(0, activity.adView.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void backShowsTheExitInterstitialAndClosesTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(4100);
        // the start interstitial's screen covers the app and leaves it
        controller.pause().resume();
        idleFor(100);
        // Counted after the start interstitial, so only the exit interstitial's toast adds to it.
        int toasts = ShadowToast.shownToastCount();

        controller.get().onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // show() only posts the displayed and dismissed callbacks, so the activity finishes once
        // idleFor runs them, not at the back press itself.
        assertFalse(controller.get().isFinishing());
        idleFor(100);
        assertTrue(controller.get().isFinishing());
    }
}
