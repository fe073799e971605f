package com.callanix.widget.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the current weather of a city from the weather service. The service's address is a
 * setting: the system property weather.baseUrl, which defaults to the public service.
 */
public class WeatherHttpClient {

    /**
     * Read on every request, so a new value applies to the next fetch.
     */
    public static final String BASE_URL_PROPERTY = "weather.baseUrl";
    private static final String BASE_URL = "http://api.openweathermap.org/data/2.5/weather";

    /**
     * Returns the answer's body, an error body too (the service answers an unknown city with 404);
     * throws when the service cannot be reached.
     */
    public String getWeatherData(String location) throws IOException {
        // The city is URL-encoded, so "New York" is sent as "New+York".
        URL url = new URL(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "?q=" + URLEncoder.encode(location, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Codes of 400 and up are read from the error stream, because getInputStream throws
            // for them.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A null error stream gives an empty body.
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            // Also runs when reading fails.
            connection.disconnect();
        }
    }
}
