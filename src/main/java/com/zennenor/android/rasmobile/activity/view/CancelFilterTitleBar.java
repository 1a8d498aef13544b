/*
 * Builds a title bar with a cancel control at the left edge and a second control at the right
 * edge, both vertically centred around the title text that TitleBarBase creates. For each side the
 * constructor picks one of two styles: a themed Button when OemCapabilities.isKtVariant() is true,
 * and otherwise a PushableView configured through PushableViewParams. Each click handler reads the
 * listener field at click time and forwards to onCancelClicked or onFilterClicked. The listener
 * can therefore be set with setOnTitleEventListener at any point after construction, and clicks
 * before then do nothing.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;

import app.color.FontUtils;
import app.util.DisplayUtils;

/**
 * Title bar with a cancel button on the left and a filter button on the right.
 */
public class CancelFilterTitleBar extends TitleBarBase {
    // ========================================================
    // Interface
    // ========================================================
    public static interface TitleActionListener {
        /**
         * Called by the left control in both styles; the right control calls onFilterClicked in
         * both styles.
         */
        public void onCancelClicked();
        public void onFilterClicked();
    }

    /**
     * Null until setOnTitleEventListener is called; every click handler checks for null, so clicks
     * made before then are dropped without error.
     */
    private TitleActionListener listener = null;

    @SuppressWarnings("deprecation")
    public CancelFilterTitleBar(Context context) {
        super(context);
        // Read once and shared by both sides; each dp size is multiplied by aDM.density and cast
        // to int, which truncates any fraction.
        final Resources res = getResources();
        final DisplayMetrics aDM = res.getDisplayMetrics();

        // ======================================
        // Left Button
        // ======================================
        if (OemCapabilities.isKtVariant()) {
            // Passing textAppearanceButton as the default style attribute gives this Button the
            // theme's button text appearance; the id lets callers find the left control in either
            // style.
            Button leftBtn = new Button(context, null, android.R.attr.textAppearanceButton);
            leftBtn.setId(11210311);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setClickable(true);
            leftBtn.setTextColor(res.getColorStateList(R.color.mint_title_btn_text));
            leftBtn.setText(context.getString(R.string.RS_CANCEL));
            leftBtn.setGravity(Gravity.CENTER);
            leftBtn.setTypeface(FontUtils.getTypeface(1));
            leftBtn.setBackgroundResource(R.drawable.common_title_btn);
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onCancelClicked();
                    }
                }
            });
            // Keeps the Button at least 48 dp wide; at density 1.5 this is 72 px.
            leftBtn.setMinWidth((int) (48 * aDM.density));
            leftBtn.setPadding(DisplayUtils.dipToPixels(4), 0, DisplayUtils.dipToPixels(4), 0);
            RelativeLayout.LayoutParams lbLLParams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are 8 dp on the left, top and bottom and 0 on the right; at density 1.5 each
            // non-zero margin is 12 px.
            lbLLParams.setMargins(
                    (int) (8 * aDM.density),
                    (int) (8 * aDM.density),
                    0,
                    (int) (8 * aDM.density));
            lbLLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(leftBtn, lbLLParams);
        } else {
            // Text, bold style, size 20 and colours are set in params before the view gets them.
            // The normal text colour is white when OemCapabilities.isIrasKorea() is true and the
            // fixed ARGB value otherwise, and a separate colour is used while pressed.
            final PushableView leftBtn = new PushableView(context);
            PushableView.PushableViewParams params = new PushableView.PushableViewParams();
            params.text = context.getString(R.string.RS_CANCEL);
            params.textStyle = Typeface.BOLD;
            params.textSize = 20;
            if (OemCapabilities.isIrasKorea()) {
                params.textColor = Color.WHITE;
            } else {
                params.textColor = 0xff4a575e;
            }
            params.pressedTextColor = 0xaabbbbbb;
            leftBtn.setPushableViewParams(params);
            leftBtn.setId(11210311);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setClickable(true);
            leftBtn.setPadding(
                    0,
                    0,
                    0,
                    0);
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onCancelClicked();
                    }
                }
            });

            // Width wraps the content. Height is 40 dp for generic OEM or Hdpro builds and 24 dp
            // otherwise; for example, 24 dp at density 2.0 gives 48 px.
            RelativeLayout.LayoutParams lbLLParams
                = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        (int) (((OemCapabilities.isGenericOem() || OemCapabilities.isHdpro()) ? 40 : 24 ) * aDM.density));
            // Only a left inset of 14.5 dp is applied; at density 1.5 that is 21.75, which
            // truncates to 21 px.
            lbLLParams.setMargins(
                    (int) (14.5 * aDM.density),
                    0,
                    0,
                    0);
            lbLLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(leftBtn, lbLLParams);
        }

        // ======================================
        // Right Button
        // ======================================
        if (OemCapabilities.isKtVariant()) {
            // Set up like the left Button but with the RS_FILTER label and its own id, so the two
            // children stay distinct in the RelativeLayout; clicks go to onFilterClicked.
            Button rightBtn = new Button(context, null, android.R.attr.textAppearanceButton);
            rightBtn.setId(11210312);
            rightBtn.setBackgroundColor(Color.TRANSPARENT);
            rightBtn.setClickable(true);
            rightBtn.setTextColor(res.getColorStateList(R.color.mint_title_btn_text));
            rightBtn.setGravity(Gravity.CENTER);
            rightBtn.setText(context.getString(R.string.RS_FILTER));
            rightBtn.setTypeface(FontUtils.getTypeface(1));
            rightBtn.setBackgroundResource(R.drawable.common_title_btn);
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onFilterClicked();
                    }
                }
            });
            rightBtn.setMinWidth((int) (48 * aDM.density));
            rightBtn.setPadding(DisplayUtils.dipToPixels(4), 0, DisplayUtils.dipToPixels(4), 0);
            RelativeLayout.LayoutParams rbLLParams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Mirrors the left Button's margins: 8 dp on the top, right and bottom, and none on
            // the left.
            rbLLParams.setMargins(0,
                    (int) (8 * aDM.density),
                    (int) (8 * aDM.density),
                    (int) (8 * aDM.density));
            rbLLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightBtn, rbLLParams);
        } else {
            // This style shows the RS_QUERY label instead of RS_FILTER, but clicks still go to
            // onFilterClicked.
            final PushableView rightBtn = new PushableView(context);
            PushableView.PushableViewParams params = new PushableView.PushableViewParams();
            params.text = context.getString(R.string.RS_QUERY);
            params.textStyle = Typeface.BOLD;
            params.textSize = 20;
            if (OemCapabilities.isIrasKorea()) {
                params.textColor = Color.WHITE;
            } else {
                params.textColor = 0xff4a575e;
            }
            params.pressedTextColor = 0xaabbbbbb;
            rightBtn.setPushableViewParams(params);
            rightBtn.setId(11210312);
            rightBtn.setBackgroundColor(Color.TRANSPARENT);
            rightBtn.setClickable(true);
            rightBtn.setPadding(
                    0,
                    0,
                    0,
                    0);
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onFilterClicked();
                    }
                }
            });
            // Unlike the left PushableView, this height is a fixed 40 dp for every OEM. On builds
            // that are neither generic OEM nor Hdpro, the sides therefore differ: 40 dp here
            // against 24 dp on the left.
            RelativeLayout.LayoutParams rbLLParams
                = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        (int) (40 * aDM.density));
            // The 14.5 dp right inset mirrors the left control's left inset and is truncated to
            // whole pixels the same way.
            rbLLParams.setMargins(
                    0,
                    0,
                    (int) (14.5 * aDM.density),
                    0);
            rbLLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightBtn, rbLLParams);
        }
    }

    // ========================================================
    // Listener
    // ========================================================
    public void setOnTitleEventListener(TitleActionListener listener) {
        // Replaces any earlier listener; passing null turns off both callbacks.
        this.listener = listener;
    }

    /**
     * Package-private accessor the click handlers call on every click, so they use the current
     * listener rather than the one present at construction.
     */
    TitleActionListener getListener() {
        return listener;
    }
}
