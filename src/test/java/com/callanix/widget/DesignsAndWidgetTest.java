/*
 * Drives the designs screen and the home-screen widget through Robolectric. The tests open the
 * designs screen from MainActivity, pick unlocked and locked designs, place a widget, refresh its
 * weather from the service that AppTestSupport starts, and remove the widget. The
 * HomeScreenAppWidgetManager shadow makes a provider-wide update reach the placed widgets, so
 * getViewFor shows what a widget draws. Results are checked through the "MyPrefs" preferences and
 * through the service starts that broadcasts ask for. ClockWidget.UpdateService is run by hand
 * wherever a widget must be redrawn.
 */
package com.callanix.widget;

import static com.callanix.widget.AppTestSupport.prefs;
import static com.callanix.widget.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callanix.widget.customComponents.ClockWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.HomeScreenAppWidgetManager.class)
public class DesignsAndWidgetTest extends AppTestSupport {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The shadow manager creates widgets and returns their drawn views and providers.
     */
    private static ShadowAppWidgetManager homeScreen() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /**
     * Idles first, so queued broadcasts have asked for their services. It then drains every
     * started-service intent, requiring each to be the widget's update service. Draining means a
     * later check sees only new starts.
     */
    private static boolean clearStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean started = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals(ClockWidget.UpdateService.class.getName(), intent.getComponent().getClassName());
            started = true;
        }
        return started;
    }

    /** The update service that the last broadcasts asked for, run as the system runs it. */
    private static void runStartedUpdateService() {
        // Fails the test when no update was asked for since the last drain.
        assertTrue(clearStartedServices());
        // Runs the service's create and one start command, with flags 0 and start id 1.
        Robolectric.buildService(ClockWidget.UpdateService.class, new Intent()).create().startCommand(0, 1);
    }

    /**
     * Builds the designs screen from the intent that MainActivity's designsL click started, so the
     * screen sees the same intent it gets in the app.
     */
    private static AllDesignsActivity openDesigns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.designsL.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AllDesignsActivity.class, opened).setup().get();
    }

    /**
     * Builds a fresh row at that position, with no recycled view.
     */
    private static View row(AllDesignsActivity designs, int position) {
        return designs.listView.getAdapter().getView(position, null, designs.listView);
    }

    @Test
    public void designsScreenShowsEveryDesignWithTheStoredWeather() {
        // The icon key carries the leading underscore, as WeatherAsyncTaskHelper stores it.
        prefs().edit().putString("designtempvalue", "15°C").putString("designtempicon", "_10d").commit();
        AllDesignsActivity designs = openDesigns();

        assertEquals(3, designs.listView.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = row(designs, i);
            // Every image of a row must have a drawable.
            for (int id : new int[] {R.id.bgID, R.id.timeI, R.id.dateI, R.id.tempI, R.id.imageWeather, R.id.InfoImage, R.id.imageRefresh}) {
                assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
            }
            // design 0 shows its icons as they are, the others recoloured by their mask
            assertEquals(i > 0, ((ImageView) row.findViewById(R.id.imageWeather)).getDrawable() instanceof BitmapDrawable
                    && shadowOf(((ImageView) row.findViewById(R.id.imageWeather)).getDrawable()).getCreatedFromResId() == -1);
            // number_unlocked is 2
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.lockR).getVisibility());
        }
    }

    @Test
    public void tappingAnUnlockedDesignStoresItAndRedrawsTheWidget() {
        // With a widget placed and this flag set, opening the designs screen shows no prompt, as
        // the null check below confirms.
        prefs().edit().putBoolean("widgetactive", true).commit();
        homeScreen().createWidget(ClockWidget.class, R.layout.design_1_layout_n);
        AllDesignsActivity designs = openDesigns();
        // Drops the starts caused by placing the widget and launching, so the final check sees
        // only the start asked for by the tap.
        clearStartedServices();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Position 1 is the second design, unlocked by the base count of 2.
        designs.listView.performItemClick(row(designs, 1), 1, 1);

        // The tap stores the second design's font path, colour, background prefix and image
        // prefix; the colour is stored under designColorMaxPrefix too.
        assertEquals("fonts/design2.ttf", prefs().getString("fontName", ""));
        assertEquals("#FFD54F", prefs().getString("designColor", ""));
        assertEquals("design2", prefs().getString("designBGPrefix", ""));
        assertEquals("#FFD54F", prefs().getString("designColorMaxPrefix", ""));
        assertEquals("design2", prefs().getString("designIMGPrefix", ""));
        // Picking an unlocked design closes the screen.
        assertTrue(designs.isFinishing());
        runStartedUpdateService();
    }

    @Test
    public void tappingALockedDesignExplainsTheLock() {
        // With no widget placed, opening the screen shows the noWidget prompt. Dismissing it lets
        // the next latest dialog be the one for the lock.
        AllDesignsActivity designs = openDesigns();
        // no widget is placed yet
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(designs.getString(R.string.noWidget), shadowOf(prompt).getMessage().toString());
        prompt.dismiss();

        // Position 2 lies beyond the base count of 2, so it is locked.
        designs.listView.performItemClick(row(designs, 2), 2, 2);

        assertEquals(designs.getString(R.string.newDesignsInfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(designs.isFinishing());
        // A locked pick stores nothing and leaves the screen open.
        assertFalse(prefs().contains("fontName"));
    }

    @Test
    public void placedWidgetShowsTheDesignAndItsRefreshButtonFetchesTheWeather() throws Exception {
        // The refresh fetches London from the service AppTestSupport started. The stored icon lets
        // the widget show an icon before that fetch.
        prefs().edit().putString("designcity", "London").putString("designtempicon", "_13n").commit();
        // Placing the widget sets widgetactive, which the next line checks.
        int widget = homeScreen().createWidget(ClockWidget.class, R.layout.design_1_layout_n);
        assertTrue(prefs().getBoolean("widgetactive", false));
        runStartedUpdateService();

        // a fresh install falls back to design 0
        assertEquals("design1", prefs().getString("designBGPrefix", ""));
        // The view comes through HomeScreenAppWidgetManager, which passes the provider-wide update
        // on to this widget.
        View view = homeScreen().getViewFor(widget);
        for (int id : new int[] {R.id.timeI, R.id.dateI, R.id.tempI}) {
            // Time, date and temperature are drawn as bitmaps.
            assertTrue(((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageWeather).getVisibility());

        view.findViewById(R.id.imageRefresh).performClick();
        // The wait polls the main looper until a service start is queued. The assertions after it
        // expect the fetched icon and temperature to be stored by then.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals("_10d", prefs().getString("designtempicon", ""));
        // The default scale "C" gives the whole-degree Celsius value followed by °C.
        assertEquals("15°C", prefs().getString("designtempvalue", ""));
        runStartedUpdateService();

        // an icon code that no drawable matches hides the weather icon
        prefs().edit().putString("designtempicon", "").commit();
        // The info button opens MainActivity.
        view.findViewById(R.id.InfoImage).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the running service redraws on every minute's tick
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Runs the tick broadcast, so the widget is redrawn with the emptied icon code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, homeScreen().getViewFor(widget).findViewById(R.id.imageWeather).getVisibility());
    }

    @Test
    public void removingTheLastWidgetClearsTheFlagAndStopsTheService() {
        int widget = homeScreen().createWidget(ClockWidget.class, R.layout.design_1_layout_n);
        // Sends the broadcast that the system sends when the last widget is removed.
        homeScreen().getAppWidgetProviderFor(widget).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        // The default of true means a missing key would also fail this check.
        assertFalse(prefs().getBoolean("widgetactive", true));
        assertEquals(ClockWidget.UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingTheMainScreenUpdatesPlacedWidgets() {
        homeScreen().createWidget(ClockWidget.class, R.layout.design_1_layout_n);
        // setup runs the activity through create, start and resume.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the starts caused by placing the widget and launching, so only the start caused by
        // the pause remains.
        clearStartedServices();

        main.pause();
        // Requires that the pause asked for the update service.
        runStartedUpdateService();
    }
}
