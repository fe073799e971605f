package com.callanix.widget.models;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One widget design of the designs list: the values that are stored when it is picked, and the
 * font that its preview is drawn with.
 */
public class DesignItem {
    public String designFont;
    public String designColor;
    public String designBackgroundPrefix;
    public String designImgMask;
    public String designImgPrefix;
    public boolean isLocked;
    public Typeface font;

    public DesignItem(Context context, String designFont, String designColor, String designBackgroundPrefix,
                      String designImgMask, String designImgPrefix, boolean isLocked) {
        this.designFont = designFont;
        this.designColor = designColor;
        this.designBackgroundPrefix = designBackgroundPrefix;
        this.designImgMask = designImgMask;
        this.designImgPrefix = designImgPrefix;
        this.isLocked = isLocked;
        // The font is loaded from the assets once, when the item is made. designFont is an asset
        // path such as "fonts/design2.ttf", and a missing font throws here.
        font = Typeface.createFromAsset(context.getAssets(), designFont);
    }
}
