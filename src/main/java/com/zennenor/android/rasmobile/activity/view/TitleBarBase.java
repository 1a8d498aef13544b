/*
 * Provides the shared RelativeLayout for the title bars: a transparent container holding a
 * single-line, centred title TextView, with subclasses adding side controls around it. setText and
 * setTextColor reach the title by its view id, so they work from any subclass after construction.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.util.DisplayUtils;

/**
 * Base title bar with a centered title text.
 */
public class TitleBarBase extends RelativeLayout {
    public TitleBarBase(Context context) {
        super(context);
        setId(11210100);
        // ===========================
        // Title body
        // ===========================
        setId(11210111);
        setBackgroundColor(Color.TRANSPARENT);

        // ===========================
        // TextView
        // ===========================
        TitleTextView titleText = new TitleTextView(context);
        titleText.setTypeface(FontUtils.getTypeface(0));
        titleText.setId(11210112);
        // Size comes from FontUtils in sp, so it follows the user's font scale. The minimum passed
        // to TitleTextView is three quarters of that size; for example, 20 sp gives 15.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11210112));
        titleText.setMinTextSize(FontUtils.getTextSize(11210112) * 3.0f / 4.0f);
        titleText.setTextColor(ThemeColors.getThemeColor(11210112));
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        // Text too long for the available width stays on one line and is cut with an ellipsis at
        // the end.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lParam
                = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title spans the full width minus 20 dp margins on each side and is centred in the
        // bar.
        lParam.setMargins(DisplayUtils.dipToPixels(20), 0, DisplayUtils.dipToPixels(20), 0);
        lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleText, lParam);
    }

    public void setText(String string) {
        // Finds the title by id; if no such view exists, the call does nothing, and the same holds
        // for setTextColor.
        TextView view = (TextView) findViewById(11210112);
        if (view != null) {
            view.setText(string);
        }
    }

    public void setTextColor(int color) {
        TextView view = (TextView) findViewById(11210112);
        if (view != null) {
            view.setTextColor(color);
        }
    }
}
