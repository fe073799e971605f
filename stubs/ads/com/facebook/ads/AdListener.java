// Stand-in for the ad network's SDK (Audience Network), which is an ad service: ads fill at once
// with plain test content. Only what the app calls is here.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();
}
