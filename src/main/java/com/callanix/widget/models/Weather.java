/*
 * Holds one parsed weather answer as five public fields, each a small nested type whose values are
 * fixed once it is built. JSONWeatherParser fills all five, or none when the answer has no city
 * name, so a reader such as WeatherAsyncTaskHelper checks location for null before touching the
 * rest.
 */
package com.callanix.widget.models;

/**
 * Current weather of one place, as the weather service reports it. location stays null when the
 * answer holds no city.
 */
public class Weather {
    /**
     * When this is null, the other four fields are null too.
     */
    public Location location;
    /**
     * Holds the first condition entry of the answer, with pressure and humidity from its main
     * block.
     */
    public CurrentCondition currentCondition;
    public Temperature temperature;
    /**
     * Cloud cover from the answer's clouds.all value.
     */
    public Clouds clouds;
    /**
     * Wind speed from wind.speed, narrowed from double to float.
     */
    public Wind wind;

    public static class Location {
        private final String city;
        private final String country;
        private final long sunrise;
        private final long sunset;

        /** sunrise and sunset are Unix seconds. */
        public Location(String city, String country, long sunrise, long sunset) {
            this.city = city;
            this.country = country;
            this.sunrise = sunrise;
            this.sunset = sunset;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public long getSunrise() {
            return sunrise;
        }

        public long getSunset() {
            return sunset;
        }
    }

    public static class CurrentCondition {
        /**
         * The service's text for the condition.
         */
        private final String descr;
        private final String icon;
        /**
         * Read as whole numbers from main.pressure and main.humidity, in the service's own units.
         */
        private final int pressure;
        private final int humidity;

        public CurrentCondition(String descr, String icon, int pressure, int humidity) {
            this.descr = descr;
            this.icon = icon;
            this.pressure = pressure;
            this.humidity = humidity;
        }

        public String getDescr() {
            return descr;
        }

        /** The service's icon code, such as "01d". */
        public String getIcon() {
            return icon;
        }

        public int getPressure() {
            return pressure;
        }

        public int getHumidity() {
            return humidity;
        }
    }

    public static class Temperature {
        /**
         * Read from main.temp as a double and narrowed to float.
         */
        private final float temp;

        /** temp is in Kelvin. */
        public Temperature(float temp) {
            this.temp = temp;
        }

        public float getTemp() {
            return temp;
        }
    }

    public static class Clouds {
        /**
         * The percentage taken from the "all" key of the clouds block.
         */
        private final int perc;

        public Clouds(int perc) {
            this.perc = perc;
        }

        public int getPerc() {
            return perc;
        }
    }

    public static class Wind {
        private final float speed;

        public Wind(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }
}
