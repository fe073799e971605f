package com.callanix.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import com.callanix.widget.helpers.WeatherHttpClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.WeatherServiceStandIn;

/**
 * Shared by the tests: the weather stand-in, which runs for each class that extends this one, the
 * app's preferences and waiting for background work.
 */
public abstract class AppTestSupport {

    /**
     * Static, so one instance serves all the tests of a class.
     */
    protected static WeatherServiceStandIn weatherService;

    @BeforeClass
    public static void startTheWeatherService() throws Exception {
        weatherService = startWeatherService();
    }

    @AfterClass
    public static void stopTheWeatherService() {
        weatherService.stop();
    }

    /** Starts the weather stand-in on a free port and points the app at it. */
    public static WeatherServiceStandIn startWeatherService() throws Exception {
        // Port 0 lets the system choose a free port.
        WeatherServiceStandIn standIn = new WeatherServiceStandIn(0, WeatherServiceStandIn.DEFAULT_CITIES);
        // WeatherHttpClient reads this property on each request, so fetches from here on go to
        // this server.
        System.setProperty(WeatherHttpClient.BASE_URL_PROPERTY, standIn.baseUrl());
        return standIn;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Runs the main thread's work until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs posted main-thread work, such as an AsyncTask's onPostExecute, which the paused
            // main looper would otherwise hold.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background thread time without spinning.
            Thread.sleep(10);
        }
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the work that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A home screen shows what a provider pushes to all its widgets at once, which Robolectric's
     * app-widget manager leaves out.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreenAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to each of the provider's widgets by id.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
