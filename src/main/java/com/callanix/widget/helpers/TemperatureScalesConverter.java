/*
 * Converts Kelvin to Celsius and Fahrenheit; for example, 300 K gives 26.85 °C and 80.33 °F.
 */
package com.callanix.widget.helpers;

public class TemperatureScalesConverter {

    public static float kelvinToCelsius(float kelvin) {
        return kelvin - 273.15f;
    }

    public static float kelvinToFahrenheit(float kelvin) {
        return kelvinToCelsius(kelvin) * 9 / 5 + 32;
    }
}
