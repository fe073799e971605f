// Stand-in for the ad network's SDK (Audience Network), which is an ad service: it loads at once,
// and show() puts up a short note in place of the full-screen ad, reports it displayed and then
// dismissed; a shown ad is used up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Toast.makeText(context, "Interstitial ad", Toast.LENGTH_SHORT).show();
        // Dismissed right after it is displayed; the real ad waits for the user to close it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed();
                listener.onInterstitialDismissed();
            }
        });
        return true;
    }
}
