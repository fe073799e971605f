/*
 * Shrinks the text one pixel at a time, from the size set at construction, until a StaticLayout of
 * it fits inside the compound padding and any line limit. Each text change requests a layout.
 * onLayout then searches with a copied paint and applies the size it finds only when that differs,
 * which ends the layout pass that setTextSize starts.
 */
package com.callanix.widget.customComponents;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, from the size it was given, until the text fits the view.
 */
public class AutoResizeTextView extends TextView {

    /**
     * In pixels, as getTextSize returns them; the search stops at the first size not above this,
     * whether or not the text fits.
     */
    private static final float MIN_TEXT_SIZE = 8;

    /**
     * Every search starts here, so a shorter text grows back up to this size.
     */
    private final float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        // Trial sizes go on a copy, so the view's own paint is untouched until a size is chosen.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // With a starting size of 20 and a text that first fits at 14, sizes 20 down to 14 are
        // tried, which is seven layouts.
        while (size > MIN_TEXT_SIZE && !fits(paint, width, height)) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(TextPaint paint, int width, int height) {
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int maxLines = getMaxLines();
        // A getMaxLines of zero or less counts as no line limit.
        return layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines);
    }
}
