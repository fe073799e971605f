package com.callanix.widget.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.callanix.widget.parsers.SettingsParser;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * The app's ads, one instance per process: the start, action and exit interstitials (one
 * interstitial object serves them all), native ads and banners. They show over the activity
 * last passed to getInstance.
 */
public class AdHelper {

    /**
     * Called once for each native ad that finishes loading.
     */
    public interface AdsListener {
        void nativeListen();
    }

    private static AdHelper instance;

    private final Context application;
    /**
     * The activity last passed to getInstance. Ads are built over it, and the exit path casts it
     * to Activity to finish it.
     */
    private Context context;
    private InterstitialAd interstitial;
    /**
     * True only while the exit interstitial shows, so dismissing a start or action interstitial
     * finishes nothing.
     */
    private boolean finishOnDismiss;
    /**
     * Native ads in the order they loaded. An ad that fails to load is never added.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<NativeAd>();

    private AdHelper(Context application) {
        this.application = application;
    }

    public static synchronized AdHelper getInstance(Context context) {
        // A process has one application; a new one is a new start of the app.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new AdHelper(context.getApplicationContext());
        }
        // Replaced on every call, even when the instance is kept.
        instance.context = context;
        return instance;
    }

    /**
     * Loads the one shared interstitial. Whichever of start, action or exit asks next shows it.
     */
    public void loadStartInterstitial() {
        loadInterstitial();
    }

    public void showStartInterstitial() {
        // takeStartInterstitial is checked last, so an ad that has not loaded does not use up the
        // start's one turn.
        if (interstitial != null && interstitial.isAdLoaded()
                && FireInterstitalOnStartHelper.getInstance().takeStartInterstitial()) {
            interstitial.show();
        }
    }

    /** Shows an interstitial when the settings enable it for this action. */
    public void showInterstitalForActionName(String actionName) {
        // SettingsParser writes these keys. An action without a setting shows nothing.
        if (application.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getBoolean(SettingsParser.INTERSTITIAL_PREFIX + actionName, false)
                && interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
        }
    }

    /** On an activity's resume, an interstitial is loaded for the next action; a shown one is used up. */
    public void onResume(boolean activityResume) {
        // Loads only when no loaded ad is waiting, so a loaded one is not replaced.
        if (activityResume && (interstitial == null || !interstitial.isAdLoaded())) {
            loadInterstitial();
        }
    }

    /** Shows the exit interstitial and finishes the activity when it is dismissed, or at once when none can show. */
    public void showAppExitInterstitial() {
        if (interstitial != null && interstitial.isAdLoaded()) {
            finishOnDismiss = true;
            interstitial.show();
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * Starts count loads at once. The listener may be called fewer than count times.
     */
    public void initializeNativeAds(int count, final AdsListener listener) {
        for (int i = 0; i < count; i++) {
            final NativeAd nativeAd = new NativeAd(context);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // getNativeAds returns this same list, which keeps growing as loads finish.
                    nativeAds.add(nativeAd);
                    listener.nativeListen();
                }
            });
            nativeAd.loadAd();
        }
    }

    public ArrayList<NativeAd> getNativeAds() {
        return nativeAds;
    }

    public void addBanner(RelativeLayout container) {
        AdView banner = new AdView(context);
        container.addView(banner);
        banner.loadAd();
    }

    /**
     * Every load reuses the same object and listener.
     */
    private void loadInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onInterstitialDisplayed() {
                }

                @Override
                public void onInterstitialDismissed() {
                    if (finishOnDismiss) {
                        // Cleared first, so a later interstitial's dismissal does not finish the
                        // activity as well.
                        finishOnDismiss = false;
                        ((Activity) context).finish();
                    }
                }
            });
        }
        interstitial.loadAd();
    }
}
