/*
 * Fetches the current weather for a city the user types, saves the result in the "MyPrefs"
 * preferences, shows it as a table, and runs the app's ads around it. onCreate wires the views
 * and, if a city was saved before, calls loadTemperatureData. That method starts JSONWeatherTask,
 * which downloads and parses off the main thread; its onPostExecute writes temperature, icon and
 * city to preferences, then builds a nine-row table. The scale buttons rebuild the stored display
 * string from the saved Kelvin value and reload. nativeListen fills a native ad view and slots it
 * after the fifth row, and onPause broadcasts an update to every ClockWidget instance.
 */
package com.callanix.widget;

import android.animation.Animator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanix.widget.customComponents.AutoResizeTextView;
import com.callanix.widget.customComponents.ClockWidget;
import com.callanix.widget.helpers.AdHelper;
import com.callanix.widget.helpers.AlarmService;
import com.callanix.widget.helpers.FireInterstitalOnStartHelper;
import com.callanix.widget.helpers.TemperatureScalesConverter;
import com.callanix.widget.helpers.WeatherHttpClient;
import com.callanix.widget.models.Weather;
import com.callanix.widget.parsers.JSONWeatherParser;
import com.callanix.widget.parsers.SettingsParser;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public class MainActivity extends Activity implements AdHelper.AdsListener {
    /**
     * Static flag that is true while this screen is in front: set in onCreate and onResume,
     * cleared in onStop and as soon as the designs screen is launched.
     */
    public static boolean IN_MAIN_ACTIVITY;
    /**
     * Last parsed result, shared between the background task, which resets it to null before each
     * fetch, and nativeListen, which rebuilds the table only while it is non-null.
     */
    Weather weather;
    public SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Typeface font;
    ProgressBar progressBar;
    LinearLayout designsL;
    TextView cityLabelT, temperatureScalesT, kelvinT, faranhT, celziusT, infoT;
    AutoResizeTextView designsT;
    EditText cityEditText;

    RelativeLayout refreshR;
    LinearLayout tempDataContainerL;
    /**
     * Cleared by onBackPressed's opposite: onBackClicked below is the flag the splash animation
     * checks.
     */
    boolean finish = false;
    /**
     * True only for loads started by the keyboard Done action; onPostExecute reads it to decide on
     * the "onRefresh" interstitial and always resets it to false.
     */
    boolean showRefreshAdAfterLoad = false;
    RelativeLayout adView;

    @Override
    public void onResume() {
        IN_MAIN_ACTIVITY = true;
        super.onResume();
        AdHelper.getInstance(this).onResume(true);
    }

    @Override
    protected void onStop() {
        IN_MAIN_ACTIVITY = false;
        super.onStop();

    }

    /**
     * Set by onBackPressed so that a splash fade ending after a back press does not go on to show
     * the start interstitial or attach ads.
     */
    boolean onBackClicked = false;

    /**
     * Fades the splash overlay out and, when the fade ends, starts the ad flow; called once from
     * onCreate.
     */
    private void initLoading() {
        // An empty listener still makes the splash clickable, so taps on it are consumed instead
        // of reaching the controls underneath while it is on screen.
        findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        // The fade waits 3000 ms and then runs for 1000 ms, so the splash covers the screen for
        // about four seconds in total.
        findViewById(R.id.splash).animate().alpha(0).setDuration(1000).setStartDelay(3000).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The native ad request asks for 4 ads; only the first one is shown by
                // nativeListen. Hiding the splash is skipped after a back press too, so it stays
                // at alpha 0 but still present.
                if (!onBackClicked) {
                    AdHelper.getInstance(MainActivity.this).showStartInterstitial();
                    AdHelper.getInstance(MainActivity.this).initializeNativeAds(4, MainActivity.this);
                    AdHelper.getInstance(MainActivity.this).addBanner((RelativeLayout) findViewById(R.id.adView));
                    findViewById(R.id.splash).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IN_MAIN_ACTIVITY = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded here, before the splash starts its four-second fade, so the ad has time to be
        // ready when onAnimationEnd calls showStartInterstitial.
        AdHelper.getInstance(this).loadStartInterstitial();

        initLoading();

        SettingsParser sp = new SettingsParser(getApplicationContext());
        try {
            // Any failure while loading settings is ignored and startup continues with whatever
            // defaults the parser leaves.
            sp.loadSettings();
        } catch (Exception e) {
        }


        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and kept GONE: onPostExecute can add it to the table right away,
        // where it takes no space, and nativeListen makes it visible once an ad has arrived.
        nativeAd = inflater.inflate(R.layout.native_ad, null);
        nativeAd.setVisibility(View.GONE);

        // Icons are cached on disk and decoded as RGB_565, two bytes per pixel instead of four;
        // the weak memory cache and one-size-per-image rule keep the image loader's heap use low.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());
        builder.denyCacheImageMultipleSizesInMemory();
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tempDataContainerL = (LinearLayout) findViewById(R.id.tempDataContainerL);

        refreshR = (RelativeLayout) findViewById(R.id.refreshR);
        // A refresh with an empty city field does nothing; otherwise it reloads and shows the
        // "onRefresh" interstitial straight away, which is why the after-load flag is cleared
        // here.
        refreshR.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if  (cityEditText.getText().toString().length()>0){
                    showRefreshAdAfterLoad = false;
                    loadTemperatureData();
                    AdHelper.getInstance(MainActivity.this).showInterstitalForActionName("onRefresh");
                }
            }
        });

        designsL = (LinearLayout) findViewById(R.id.designsL);
        designsL.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, AllDesignsActivity.class);
                startActivity(i);
                // Cleared right at launch rather than waiting for onStop, so anything checking the
                // flag sees the user has left this screen.
                IN_MAIN_ACTIVITY= false;
            }
        });

        // Must be assigned before the helper call below and before any listener runs, since every
        // handler reads and writes through sharedPreferences and editor.
        sharedPreferences = getSharedPreferences("MyPrefs", MainActivity.MODE_PRIVATE);
        FireInterstitalOnStartHelper.getInstance().onActivityCreate(getApplicationContext(), sharedPreferences);

        editor = sharedPreferences.edit();
        // On the first run the alarm is started once and the flag is stored as false. Because
        // commit is synchronous, later launches skip this block.
        boolean firstTimeRun = sharedPreferences.getBoolean("firsttimerun", true);
        if (firstTimeRun) {
            AlarmService a = new AlarmService(this);
            a.startAlarm();
            editor.putBoolean("firsttimerun", false);
            editor.commit();
        }

        adView = (RelativeLayout) findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);

        font = Typeface.createFromAsset(getApplicationContext().getAssets(), "appFont.ttf");

        cityLabelT = (TextView) findViewById(R.id.cityLabelT);
        temperatureScalesT = (TextView) findViewById(R.id.temperatureScalesT);
        designsT = (AutoResizeTextView) findViewById(R.id.designsT);
        celziusT = (TextView) findViewById(R.id.celziusT);
        kelvinT = (TextView) findViewById(R.id.kelvinT);
        faranhT = (TextView) findViewById(R.id.faranhT);
        infoT = (TextView) findViewById(R.id.infoT);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        cityEditText.setSingleLine(true);

        cityLabelT.setTypeface(font);
        temperatureScalesT.setTypeface(font);
        designsT.setTypeface(font);
        celziusT.setTypeface(font);
        kelvinT.setTypeface(font);
        faranhT.setTypeface(font);
        infoT.setTypeface(font);
        cityEditText.setTypeface(font);

        // Restores the last city; an empty string means no city was ever loaded, and the end of
        // onCreate then shows the hint instead of loading.
        cityEditText.setText(sharedPreferences.getString("designcity", ""));
        // Highlights the saved scale button; "C" is the default, and any value other than C or K
        // falls through to Fahrenheit.
        if (sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C")) {
            celziusT.setTextColor(Color.parseColor("#133656"));
            celziusT.setBackgroundResource(R.drawable.scale_sel);
        } else if (sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K")) {
            kelvinT.setTextColor(Color.parseColor("#133656"));
            kelvinT.setBackgroundResource(R.drawable.scale_sel);
        } else {
            faranhT.setTextColor(Color.parseColor("#133656"));
            faranhT.setBackgroundResource(R.drawable.scale_sel);
        }

        // Each scale button works only when a city is entered and the scale actually changes. It
        // resets all three buttons, highlights itself, stores the scale, and rebuilds
        // "designtempvalue" from the saved Kelvin float before reloading.
        celziusT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if  (cityEditText.getText().toString().length()>0){
                    if (!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C")) {
                        resetScaleButton();
                        celziusT.setTextColor(Color.parseColor("#133656"));
                        celziusT.setBackgroundResource(R.drawable.scale_sel);
                        editor.putString("designtempscale", "C");
                        // The int cast truncates toward zero: a converted 20.7 becomes "20°C" and
                        // -3.9 becomes "-3°C". With no saved float, 0 Kelvin is converted.
                        editor.putString("designtempvalue", String.valueOf((int) TemperatureScalesConverter.kelvinToCelsius(sharedPreferences.getFloat("designtempvaluefloat", 0)))
                                + "°C");
                        editor.commit();
                        showRefreshAdAfterLoad = false;
                        loadTemperatureData();

                    }
                }
            }
        });
        kelvinT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if  (cityEditText.getText().toString().length()>0){
                    if (!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K")) {
                        resetScaleButton();
                        kelvinT.setTextColor(Color.parseColor("#133656"));
                        kelvinT.setBackgroundResource(R.drawable.scale_sel);
                        editor.putString("designtempscale", "K");
                        // Kelvin needs no conversion. A stored 293.9 is truncated to "293°K".
                        editor.putString("designtempvalue", String.valueOf((int) sharedPreferences.getFloat("designtempvaluefloat", 0)) + "°K");

                        editor.commit();
                        showRefreshAdAfterLoad = false;
                        loadTemperatureData();
                    }
                }	}
        });
        faranhT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if  (cityEditText.getText().toString().length()>0){
                    if (!sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("F")) {
                        resetScaleButton();
                        faranhT.setTextColor(Color.parseColor("#133656"));
                        faranhT.setBackgroundResource(R.drawable.scale_sel);
                        editor.putString("designtempscale", "F");
                        editor.putString("designtempvalue",
                                String.valueOf((int) TemperatureScalesConverter.kelvinToFahrenheit(sharedPreferences.getFloat("designtempvaluefloat", 0))) + "°F");
                        editor.commit();
                        showRefreshAdAfterLoad = false;
                        loadTemperatureData();
                    }
                }
            }
        });

        // Any editor action clears the table. An empty field shows the "type your city" hint;
        // otherwise the "click refresh" hint appears, and only the Done action actually loads,
        // with the after-load interstitial requested.
        cityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (cityEditText.getText().toString().length()==0){
                    tempDataContainerL.removeAllViews();
                    infoT.setVisibility(View.VISIBLE);
                    infoT.setText(getString(R.string.typeyourCityHint));


                }else{
                    tempDataContainerL.removeAllViews();
                    infoT.setVisibility(View.VISIBLE);
                    infoT.setText(getString(R.string.clickRefrreshHint));

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        showRefreshAdAfterLoad = true;
                        // loadTemperatureData hides infoT again, so the refresh hint set just
                        // above stays on screen only when the action was not Done.
                        loadTemperatureData();
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after this listener.
                return false;
            }

        });

        // Startup load: with a saved city the table is fetched at once and no refresh interstitial
        // follows it.
        if (cityEditText.getText().length() == 0) {

            infoT.setVisibility(View.VISIBLE);
            infoT.setText(getString(R.string.typeyourCityHint));
        } else {
            showRefreshAdAfterLoad = false;
            loadTemperatureData();
        }
    }
    View nativeAd;

    /**
     * Sends the widget update every time the screen loses focus, so settings changed here reach
     * the widgets without waiting for another trigger.
     */
    public void onPause() {
        super.onPause();
        updateWidget();
    }


	@Override
	public void nativeListen() {

        // nativeAd is inflated in onCreate, so this branch only runs if the callback arrives
        // before that happens.
        if (nativeAd == null) {
            LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeAd = inflater.inflate(R.layout.native_ad, null);

        }
        ArrayList<NativeAd> nativeAds = AdHelper.getInstance(MainActivity.this).getNativeAds();

        if (nativeAds.size() > 0) {


            ImageView iconI = (ImageView) nativeAd.findViewById(R.id.iconI);
            // A missing icon or failed image request is ignored, so the title and button are still
            // filled.
            try {
                ImageLoader.getInstance().displayImage(nativeAds.get(0).getAdIcon().getUrl(), iconI);
            }catch (Exception e){

            }

            AutoResizeTextView adTitle = (AutoResizeTextView) nativeAd.findViewById(R.id.adTitle);
            adTitle.setText(nativeAds.get(0).getAdTitle());
            Button buttonAd = (Button) nativeAd.findViewById(R.id.buttonAd);
            buttonAd.setText(nativeAds.get(0).getAdCallToAction());
            nativeAds.get(0).registerViewForInteraction(buttonAd);
            View adChoicesView = new AdChoicesView(this, nativeAds.get(0), true);
            RelativeLayout chViewId = (RelativeLayout) nativeAd.findViewById(R.id.chViewId);
            if (adChoicesView != null) {
                chViewId.addView(adChoicesView);

            }


            // First time the ad is ready: rebuild the table so the ad gets inserted
            if (nativeAd.getVisibility() == View.GONE) {
                nativeAd.setVisibility(View.VISIBLE);

                if (cityEditText.getText().toString().length() > 0) {
                    if (weather != null) {

                        // Clearing first also detaches nativeAd from the table; addView below
                        // would throw if the view still had a parent. This nine-row build mirrors
                        // onPostExecute, and both must stay in step.
                        tempDataContainerL.removeAllViews();

                        // Rows 0 to 8 are location, description, temperature, pressure, humidity,
                        // cloudiness, wind speed, sunrise and sunset. The ad view goes right after
                        // row 4.
                        for (int i = 0; i < 9; i++) {
                            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.temperature_table_item, null, false);
                            AutoResizeTextView labelaT = (AutoResizeTextView) row.findViewById(R.id.tekstLabel1);
                            final AutoResizeTextView valueT = (AutoResizeTextView) row.findViewById(R.id.tekstLabel2);

                            labelaT.setTypeface(font);
                            valueT.setTypeface(font);

                            switch (i) {
                                case 0:
                                    labelaT.setText(getString(R.string.location));
                                    valueT.setText(weather.location.getCity() + "," + weather.location.getCountry());
                                    valueT.setMaxLines(2);
                                    break;
                                case 1:
                                    labelaT.setText(getString(R.string.descriptionLabel));
                                    valueT.setText(weather.currentCondition.getDescr());
                                    break;
                                case 2:
                                    labelaT.setText(getString(R.string.temperatureLabel));
                                    // The temperature row reads the preformatted string from
                                    // preferences, not weather, so it shows whichever scale was
                                    // last committed.
                                    valueT.setText(sharedPreferences.getString("designtempvalue", ""));
                                    break;
                                case 3:
                                    labelaT.setText(getString(R.string.pressureLabel));
                                    valueT.setText(String.valueOf(weather.currentCondition.getPressure()) + " hpa");
                                    break;
                                case 4:
                                    labelaT.setText(getString(R.string.humidityLabel));
                                    valueT.setText(String.valueOf(weather.currentCondition.getHumidity()) + " %");
                                    break;
                                case 5:
                                    labelaT.setText(getString(R.string.cloudinessLabel));
                                    valueT.setText(String.valueOf(weather.clouds.getPerc()) + " %");
                                    break;
                                case 6:
                                    labelaT.setText(getString(R.string.windspeedLabel));
                                    valueT.setText(String.valueOf(weather.wind.getSpeed()) + " mps");
                                    break;

                                case 7: {
                                    labelaT.setText(getString(R.string.sunruseLabel));
                                    long unixSeconds = weather.location.getSunrise();
                                    // The API gives seconds while Date takes milliseconds: 3600
                                    // becomes 3,600,000 ms and shows as 01:00:00 on a device set
                                    // to UTC.
                                    Date date = new Date(unixSeconds * 1000L);
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    String formattedDate = sdf.format(date);
                                    valueT.setText(formattedDate);
                                }
                                break;
                                case 8: {
                                    labelaT.setText(getString(R.string.sunsetLabel));
                                    long unixSeconds = weather.location.getSunset();
                                    Date date = new Date(unixSeconds * 1000L);
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    String formattedDate = sdf.format(date);
                                    valueT.setText(formattedDate);
                                }
                                break;
                                default:
                                    break;
                            }
                            tempDataContainerL.addView(row);
                            if (i == 4) {
                                tempDataContainerL.addView(nativeAd);
                            }

                        }

                    }
                }


            }

        }
    }

    /**
     * Hides the keyboard, shows only the spinner, then starts a fresh task with the current field
     * text. An AsyncTask can run only once, so each call creates a new one.
     */
    public void loadTemperatureData() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cityEditText.getWindowToken(), 0);
        tempDataContainerL.removeAllViews();
        infoT.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        JSONWeatherTask req = new JSONWeatherTask();
        req.execute(new String[] { cityEditText.getText().toString() });

    }

    public void resetScaleButton() {
        kelvinT.setTextColor(Color.parseColor("#ffffff"));
        kelvinT.setBackgroundResource(R.drawable.scale);
        faranhT.setTextColor(Color.parseColor("#ffffff"));
        faranhT.setBackgroundResource(R.drawable.scale);
        celziusT.setTextColor(Color.parseColor("#ffffff"));
        celziusT.setBackgroundResource(R.drawable.scale);
    }

    /**
     * Downloads and parses the weather for params[0] in doInBackground, then updates preferences
     * and the screen in onPostExecute on the main thread.
     */
    public class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

        @Override
        protected Weather doInBackground(String... params) {
            // Writes the shared field: until this task finishes, nativeListen sees null and skips
            // its table rebuild.
            weather = null;
            try {
                // When offline, no request is made and null is returned, which onPostExecute
                // treats the same as a failed download.
                if (isOnline(MainActivity.this)) {
                    // Put but not committed here; the city is saved by the next editor.commit(),
                    // for example the one on the success path below.
                    editor.putString("designcity", params[0]);
                    WeatherHttpClient wh = new WeatherHttpClient();
                    String data = wh.getWeatherData(params[0]);
                    weather = JSONWeatherParser.getWeather(data);
                }
            } catch (JSONException e) {
                // Parse or network errors are only logged, and the method still returns whatever
                // weather holds, normally null.
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return weather;

        }

        @Override
        protected void onPostExecute(Weather weather) {
            super.onPostExecute(weather);
            try {

                progressBar.setVisibility(View.GONE);

                if (weather != null) {
                    if (weather.location != null) {

                        // Stores the icon name prefixed with an underscore and the raw Kelvin
                        // float that the scale buttons convert later.
                        editor.putString("designtempicon", "_" + weather.currentCondition.getIcon());
                        editor.putFloat("designtempvaluefloat", weather.temperature.getTemp());
                        if (sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("C")) {
                            editor.putString("designtempvalue",
                                    String.valueOf((int) TemperatureScalesConverter.kelvinToCelsius(weather.temperature.getTemp())) + "°C");
                        } else if (sharedPreferences.getString("designtempscale", "C").equalsIgnoreCase("K")) {
                            editor.putString("designtempvalue", String.valueOf((int) weather.temperature.getTemp()) + "°K");
                        } else {
                            editor.putString("designtempvalue", String.valueOf((int) TemperatureScalesConverter.kelvinToFahrenheit(weather.temperature.getTemp()))
                                    + "°F");
                        }
                        // Committed before the rows are built, so row 2 reads the new temperature
                        // string from sharedPreferences.
                        editor.commit();
                        infoT.setVisibility(View.GONE);
                        tempDataContainerL.removeAllViews();
                        for (int i = 0; i < 9; i++) {
                            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.temperature_table_item, null, false);
                            AutoResizeTextView labelaT = (AutoResizeTextView) row.findViewById(R.id.tekstLabel1);
                            final AutoResizeTextView valueT = (AutoResizeTextView) row.findViewById(R.id.tekstLabel2);

                            labelaT.setTypeface(font);
                            valueT.setTypeface(font);

                            switch (i) {
                                case 0:
                                    labelaT.setText(getString(R.string.location));
                                    valueT.setText(weather.location.getCity() + "," + weather.location.getCountry());
                                    valueT.setMaxLines(2);
                                    break;
                                case 1:
                                    labelaT.setText(getString(R.string.descriptionLabel));
                                    valueT.setText(weather.currentCondition.getDescr());
                                    break;
                                case 2:
                                    labelaT.setText(getString(R.string.temperatureLabel));
                                    valueT.setText(sharedPreferences.getString("designtempvalue", ""));
                                    break;
                                case 3:
                                    labelaT.setText(getString(R.string.pressureLabel));
                                    valueT.setText(String.valueOf(weather.currentCondition.getPressure()) + " hpa");
                                    break;
                                case 4:
                                    labelaT.setText(getString(R.string.humidityLabel));
                                    valueT.setText(String.valueOf(weather.currentCondition.getHumidity()) + " %");
                                    break;
                                case 5:
                                    labelaT.setText(getString(R.string.cloudinessLabel));
                                    valueT.setText(String.valueOf(weather.clouds.getPerc()) + " %");
                                    break;
                                case 6:
                                    labelaT.setText(getString(R.string.windspeedLabel));
                                    valueT.setText(String.valueOf(weather.wind.getSpeed()) + " mps");
                                    break;

                                case 7: {
                                    labelaT.setText(getString(R.string.sunruseLabel));
                                    long unixSeconds = weather.location.getSunrise();
                                    Date date = new Date(unixSeconds * 1000L);
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    String formattedDate = sdf.format(date);
                                    valueT.setText(formattedDate);
                                }
                                break;
                                case 8: {
                                    labelaT.setText(getString(R.string.sunsetLabel));
                                    long unixSeconds = weather.location.getSunset();
                                    Date date = new Date(unixSeconds * 1000L);
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    sdf.setTimeZone(TimeZone.getDefault());
                                    String formattedDate = sdf.format(date);
                                    valueT.setText(formattedDate);
                                }
                                break;
                                default:
                                    break;
                            }
                            tempDataContainerL.addView(row);
                            if (i == 4) {
                                // nativeAd is attached even while still GONE; it takes no space
                                // until nativeListen makes it visible.
                                tempDataContainerL.addView(nativeAd);
                            }

                        }

                    } else {
                        tempDataContainerL.removeAllViews();
                        infoT.setVisibility(View.VISIBLE);
                        infoT.setText(getString(R.string.cityNotFound));
                        // Clearing the field makes the next refresh or scale tap do nothing until
                        // a new city is typed.
                        cityEditText.setText("");
                    }
                } else {
                    tempDataContainerL.removeAllViews();
                    infoT.setVisibility(View.VISIBLE);
                    infoT.setText(getString(R.string.internetError));
                    cityEditText.setText("");
                    // Replaces the stored temperature with the no-data text and empties the icon,
                    // so the widget update in onPause does not show stale values.
                    editor.putString("designtempvalue", getString(R.string.noDataValue));
                    editor.putString("designtempicon", "");
                    editor.commit();
                }
                // The interstitial for "onRefresh" is shown only when the load was started by the
                // keyboard Done action; the refresh button shows its own at the tap, and scale
                // changes and the load at startup reset the flag to false.
                if (showRefreshAdAfterLoad) {
                    AdHelper.getInstance(MainActivity.this).showInterstitalForActionName("onRefresh");

                }
            } catch (Exception e) {
                // Any exception while drawing is only logged, which can leave a partly built table
                // on screen.
                e.printStackTrace();

            }
            // Reset outside the try so a failure cannot leave the flag set for the next load.
            showRefreshAdAfterLoad = false;
        }
    }

    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to ClockWidget with the ids of all its placed instances;
     * with none placed, the array is empty.
     */
    public void updateWidget() {
        Intent intent = new Intent(this, ClockWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClockWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

    }

    /**
     * True when a network is connected or connecting. No active network, such as in airplane mode,
     * gives false.
     */
    public boolean isOnline(Context c) {

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        onBackClicked = true;
        AdHelper.getInstance(this).showAppExitInterstitial();
    }


}
