/*
 * Lowers the text size one pixel at a time, from the last size the caller set down to a minimum,
 * until the text fits between the paddings, and refits on text, width and size changes.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line title text that shrinks its text size, down to a minimum, until the text fits the width.
 */
public class TitleTextView extends TextView {
    private float maxTextSize;
    private float minTextSize;
    private boolean fitting = false;

    public TitleTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
        // Min equals max at first, so nothing shrinks until setMinTextSize is called.
        minTextSize = maxTextSize;
    }

    // size in sp, like the title's setTextSize(COMPLEX_UNIT_SP, ...)
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, getResources().getDisplayMetrics());
        fitText(getWidth());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // fitting is set only while fitText applies a fitted size, so that size is never taken as
        // the new maximum.
        if (!fitting) {
            maxTextSize = getTextSize();
            fitText(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    private void fitText(int viewWidth) {
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so fitting waits for onSizeChanged.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Stops at minTextSize even if the text still does not fit; e.g. max 40 px and min 30 px
        // tries 40, 39 and so on down to 30 at most.
        while (size > minTextSize && paint.measureText(text) > available) {
            size = Math.max(minTextSize, size - 1f);
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            fitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }
}
