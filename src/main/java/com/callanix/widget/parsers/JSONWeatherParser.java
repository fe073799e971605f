/*
 * Turns one current-weather JSON answer into a Weather by reading the sys, weather, main, clouds
 * and wind blocks of the top-level object. An answer with no name returns early with every field
 * null. Any other missing key makes a JSONObject getter throw JSONException, so a half-filled
 * Weather is never returned.
 */
package com.callanix.widget.parsers;

import com.callanix.widget.models.Weather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather service's current-weather answer.
 */
public class JSONWeatherParser {

    /**
     * An answer without a city name, such as the service's "city not found", gives a Weather whose
     * location is null.
     */
    public static Weather getWeather(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        Weather weather = new Weather();
        if (!json.has("name")) {
            return weather;
        }
        // sys supplies the country and the sunrise and sunset times.
        JSONObject sys = json.getJSONObject("sys");
        weather.location = new Weather.Location(json.getString("name"), sys.getString("country"),
                sys.getLong("sunrise"), sys.getLong("sunset"));
        // Only the first entry of the weather array is read; any later entries are ignored.
        JSONObject condition = json.getJSONArray("weather").getJSONObject(0);
        JSONObject main = json.getJSONObject("main");
        weather.currentCondition = new Weather.CurrentCondition(condition.getString("description"),
                condition.getString("icon"), main.getInt("pressure"), main.getInt("humidity"));
        weather.temperature = new Weather.Temperature((float) main.getDouble("temp"));
        weather.clouds = new Weather.Clouds(json.getJSONObject("clouds").getInt("all"));
        weather.wind = new Weather.Wind((float) json.getJSONObject("wind").getDouble("speed"));
        return weather;
    }
}
