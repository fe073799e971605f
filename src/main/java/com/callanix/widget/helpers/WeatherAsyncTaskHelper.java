package com.callanix.widget.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.callanix.widget.models.Weather;
import com.callanix.widget.parsers.JSONWeatherParser;

/**
 * Fetches the weather of the city stored under "designcity" for the widget, as soon as it is
 * made, and stores the temperature and icon in the forms that MainActivity writes.
 */
public class WeatherAsyncTaskHelper extends AsyncTask<String, Void, Weather> {

    public interface RefreshInterface {
        void OnRefreshFinish(Context context);
    }

    private final Context context;
    private final RefreshInterface listener;
    private final SharedPreferences sharedPreferences;

    /** No listener is told when the fetch ends. */
    public WeatherAsyncTaskHelper(Context context) {
        this(context, null);
    }

    /**
     * The fetch starts from the constructor, so create the task on the main thread. With no stored
     * city, nothing runs and the listener is never called.
     */
    public WeatherAsyncTaskHelper(Context context, RefreshInterface listener) {
        this.context = context;
        this.listener = listener;
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String city = sharedPreferences.getString("designcity", "");
        if (city.length() > 0) {
            execute(city);
        }
    }

    @Override
    protected Weather doInBackground(String... params) {
        try {
            // Any failure, whether reaching the service or reading its answer, gives null.
            return JSONWeatherParser.getWeather(new WeatherHttpClient().getWeatherData(params[0]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Weather weather) {
        // An unreachable service or an unknown city leaves the stored values as they are and skips
        // the listener.
        if (weather == null || weather.location == null) {
            return;
        }
        float kelvin = weather.temperature.getTemp();
        // Any scale other than "C" or "K" is Fahrenheit, as on the main screen.
        String scale = sharedPreferences.getString("designtempscale", "C").toUpperCase();
        int value;
        if (scale.equals("C")) {
            // The cast truncates toward zero: 288.9 K is 15.75 °C and is stored as "15°C".
            value = (int) TemperatureScalesConverter.kelvinToCelsius(kelvin);
        } else if (scale.equals("K")) {
            value = (int) kelvin;
        } else {
            scale = "F";
            value = (int) TemperatureScalesConverter.kelvinToFahrenheit(kelvin);
        }
        // The icon code gets a leading underscore, so "10d" is stored as "_10d".
        sharedPreferences.edit().putFloat("designtempvaluefloat", kelvin)
                .putString("designtempvalue", value + "°" + scale)
                .putString("designtempicon", "_" + weather.currentCondition.getIcon())
                .commit();
        // Called only after the commit, so the listener reads the new values.
        if (listener != null) {
            listener.OnRefreshFinish(context);
        }
    }
}
