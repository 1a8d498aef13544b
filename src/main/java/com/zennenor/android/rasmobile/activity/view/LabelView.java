/*
 * Wraps one single-line red TextView in a FrameLayout, sized to the full screen width and 20 dp
 * tall with a 2 dp margin on each side; setLabel later replaces both its text and its color.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.util.DisplayUtils;

public class LabelView extends FrameLayout {
    private TextView label = null;

    public LabelView(Context context) {
        super(context);
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        label = new TextView(context);
        label.setTypeface(FontUtils.getTypeface(0));
        label.setSingleLine();
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setTextColor(Color.RED);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Width comes from DisplayUtils.getScreenWidth, not from the parent's size, and the height
        // is a fixed 20 dp converted to pixels.
        LayoutParams params = new LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.dipToPixels(20.0F));
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // dp to pixels by hand: density 2.0 gives (int)(2 × 2.0) = 4 px per side, and the cast
        // truncates, so 2 × 2.625 = 5.25 becomes 5.
        params.setMargins(
            (int) (2f * metrics.density),
            (int) (2f * metrics.density),
            (int) (2f * metrics.density),
            (int) (2f * metrics.density));
        
        addView(label, params);
    }

    public void setLabel(final String strLabel, int color) {
        label.setText(strLabel);
        label.setTextColor(color);
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
