// Stand-in for the ad network's SDK (Audience Network), which is an ad service: the banner is a
// plain view that shows a word once loaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd() {
        setText("Ad");
    }
}
