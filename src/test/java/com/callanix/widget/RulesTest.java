/*
 * Checks rules below the screens: how the widget's background fetch stores a reading in the chosen
 * scale, that the weather parser and the settings loader throw on bad input, that the start
 * interstitial is handed out once per process, which actions the settings let show an
 * interstitial, and how AutoResizeTextView sizes its text. Each test sets or reads shared
 * preferences through prefs(), and interstitials are counted as toasts.
 */
package com.callanix.widget;

import static com.callanix.widget.AppTestSupport.prefs;
import static com.callanix.widget.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;

import com.callanix.widget.customComponents.AutoResizeTextView;
import com.callanix.widget.helpers.FireInterstitalOnStartHelper;
import com.callanix.widget.helpers.WeatherAsyncTaskHelper;
import com.callanix.widget.parsers.JSONWeatherParser;
import com.callanix.widget.parsers.SettingsParser;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    @Test
    public void widgetFetchStoresTheStoredScalesFormAndCallsBackOnlyOnAnAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Collects the context given to each callback; the first helper runs with no designcity
        // stored, and the test expects neither it nor the Atlantis one to add an entry.
        List<Context> finished = new ArrayList<>();
        new WeatherAsyncTaskHelper(app, finished::add);
        prefs().edit().putString("designcity", "Atlantis").commit();
        new WeatherAsyncTaskHelper(app, finished::add);

        // the fetches run one after another: the unknown city's ends first, and calls nothing
        prefs().edit().putString("designcity", "Oslo").putString("designtempscale", "K").commit();
        // With scale K the Oslo reading is stored as 268°K, and the icon name carries a leading
        // underscore, as in _13n.
        new WeatherAsyncTaskHelper(app, finished::add);
        waitFor(() -> finished.size() == 1);
        assertEquals("268°K", prefs().getString("designtempvalue", ""));
        assertEquals("_13n", prefs().getString("designtempicon", ""));

        // x is no known scale letter, and the same Oslo reading then comes out as 23°F, so an
        // unknown letter falls back to Fahrenheit.
        prefs().edit().putString("designtempscale", "x").commit();
        new WeatherAsyncTaskHelper(app, finished::add);
        waitFor(() -> finished.size() == 2);
        assertEquals("23°F", prefs().getString("designtempvalue", ""));
    }

    @Test(expected = JSONException.class)
    public void anAnswerThatIsNotJsonIsRefused() throws Exception {
        // An HTML error page must surface as a JSONException from getWeather rather than as a
        // weather object.
        JSONWeatherParser.getWeather("<html>Bad gateway</html>");
    }

    @Test
    public void aMissingSettingsFileThrowsAndKeepsTheStoredSettings() {
        Context app = RuntimeEnvironment.getApplication();
        prefs().edit().putBoolean(SettingsParser.INTERSTITIAL_PREFIX + "onBack", true).commit();
        Context withoutSettings = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system's assets lack the app's settings file, so loadSettings cannot find
                // it.
                return Resources.getSystem().getAssets();
            }
        };
        try {
            new SettingsParser(withoutSettings).loadSettings();
            // fail() throws an AssertionError, which catch (Exception) does not catch, so the test
            // fails if loadSettings returns normally.
            fail();
        } catch (Exception expected) {
        }
        // The onBack flag stored before the failed load is still true, so a failed load leaves
        // earlier settings as they were.
        assertTrue(prefs().getBoolean(SettingsParser.INTERSTITIAL_PREFIX + "onBack", false));
    }

    @Test
    public void theStartInterstitialIsDueOncePerStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new SettingsParser(app).loadSettings();
        FireInterstitalOnStartHelper helper = FireInterstitalOnStartHelper.getInstance();
        helper.onActivityCreate(app, prefs());
        // The start interstitial is handed out once: true the first time, false after that.
        assertTrue(helper.takeStartInterstitial());
        assertFalse(helper.takeStartInterstitial());
        // an activity made again in the same process
        helper.onActivityCreate(app, prefs());
        assertFalse(helper.takeStartInterstitial());
    }

    @Test
    public void onlyTheActionsThatTheSettingsEnableShowAnInterstitial() {
        // the main screen loads the settings: "onBack" is off, "onSet" on
        Robolectric.setupActivity(MainActivity.class);
        AllDesignsActivity designs = Robolectric.setupActivity(AllDesignsActivity.class);
        int shown = ShadowToast.shownToastCount();

        // onBack is off, so back shows no toast and the screen finishes at once.
        designs.onBackPressed();
        assertEquals(shown, ShadowToast.shownToastCount());
        assertTrue(designs.isFinishing());

        // A new activity is built because the previous one is finishing.
        designs = Robolectric.setupActivity(AllDesignsActivity.class);
        // A click on the first item is an onSet action, which the settings enable, so one
        // interstitial toast appears.
        designs.listView.performItemClick(null, 0, 0);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoResizeTextViewShrinksTheTextToFit() {
        View row = View.inflate(RuntimeEnvironment.getApplication(), R.layout.temperature_table_item, null);
        AutoResizeTextView value = row.findViewById(R.id.tekstLabel2);
        float full = value.getTextSize();
        value.setText("Llanfairpwllgwyngyll,GB");
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        // At a fixed 300 by 100 the long name does not fit at its full size and is shrunk.
        assertTrue(value.getTextSize() < full);

        value.setText("Oslo,NO");
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        // Short text on the same view goes back to exactly the starting size, so a shrink is not
        // kept once the text changes.
        assertEquals(full, value.getTextSize(), 0);
    }
}
