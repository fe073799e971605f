package com.callanix.widget;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.GirlyWeatherandClockWidget";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "comCutenessGirlyWeatherandClockWidget";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.3";
}
