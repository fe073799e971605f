// Stand-in for the ad network's SDK (Audience Network), which is an ad service: ads fill at once
// with plain test content. Only what the app calls is here.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;

    public NativeAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Fills at once, on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    /** An icon that the image loader finds locally. */
    public Image getAdIcon() {
        return new Image("drawable://" + android.R.drawable.sym_def_app_icon);
    }

    /**
     * A fixed title, where the real SDK gives the loaded ad's own; MainActivityTest checks it.
     */
    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** A click on the view would open the advertiser's page, which the stand-in has none of. */
    public void registerViewForInteraction(View view) {
    }
}
