/*
 * Builds a title bar with a home control at the left and, only when AppInfo.getOemId() equals
 * OemId.OEM_ID_SCSKT, an image-based call control at the right; TitleBarBase supplies the centred
 * title. The left control is a labelled Button with an arrow background when
 * OemCapabilities.isKtVariant() is true, and otherwise a PushableView showing the common_prearrow
 * bitmap. Clicks go to the TitleVideoListener stored in a field, which is read at click time and
 * skipped while it is null. On generic OEM builds the constructor ends by recolouring the base
 * title text from the theme.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;

import app.core.AppInfo;
import app.core.OemId;
import app.color.BitmapLoader;
import app.color.FontUtils;
import app.color.ThemeColors;
import app.util.DisplayUtils;

/**
 * Title bar with a home button on the left and, for some OEMs, a call button on the right.
 */
public class HomeCallTitleBar extends TitleBarBase {
    // ========================================================
    // Interface
    // ========================================================
    public static interface TitleVideoListener {
        /**
         * Called by the left control in both styles. onCallClicked comes only from the right
         * control, which exists only for OEM_ID_SCSKT, so other builds never receive it.
         */
        public void onHomeClicked();
        public void onCallClicked();
    }

    /**
     * Stays null until setOnTitleVideoListener is called; the handlers check for null before each
     * callback.
     */
    private TitleVideoListener listener = null;

    @SuppressWarnings("deprecation")
    public HomeCallTitleBar(Context context) {
        super(context);

        // ======================================
        // Left Button
        // ======================================
        if (OemCapabilities.isKtVariant()) {
            Button leftBtn = new Button(context, null, android.R.attr.textAppearanceButton);
            leftBtn.setId(11210212);
            leftBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBtn.setClickable(true);
            leftBtn.setTextColor(getResources().getColorStateList(R.color.mint_title_btn_text));
            leftBtn.setText(context.getString(R.string.RS_HOME));
            leftBtn.setGravity(Gravity.CENTER);
            leftBtn.setTypeface(FontUtils.getTypeface(1));
            leftBtn.setBackgroundResource(R.drawable.common_prearrow_btn);
            // Padding is 10 dp on the left and 4 dp on the right, with a minimum width of 48 dp.
            // These sizes go through DisplayUtils, while the margins below use aDM.density
            // directly.
            leftBtn.setPadding(DisplayUtils.dipToPixels(10), 0, DisplayUtils.dipToPixels(4), 0);
            leftBtn.setMinWidth(DisplayUtils.dipToPixels(48));
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onHomeClicked();
                    }
                }
            });
            DisplayMetrics aDM = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lbLLParams
                = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are 8 dp on the left, top and bottom; at density 2.0 each is 16 px.
            lbLLParams.setMargins(
                    (int) (8 * aDM.density),
                    (int) (8 * aDM.density),
                    0,
                    (int) (8 * aDM.density));
            lbLLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(leftBtn, lbLLParams);
        } else {
            final PushableView leftBtn = new PushableView(context);
            PushableView.PushableViewParams params = new PushableView.PushableViewParams();
            // This PushableView shows an image instead of text: state is set to 1 and the
            // common_prearrow bitmap becomes normalImage.
            params.state = 1;
            params.normalImage = BitmapLoader.loadBitmap(R.drawable.common_prearrow);
            leftBtn.setPushableViewParams(params);
            leftBtn.setId(11210212);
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
                        getListener().onHomeClicked();
                    }
                }
            });
            DisplayMetrics aDM = getResources().getDisplayMetrics();
            int X, Y;
            // Box size in dp is 32 wide by 40 high for generic OEM or Hdpro builds and 24 by 24
            // otherwise. At density 1.5 the first becomes 48 by 60 px and the second 36 by 36 px.
            if (OemCapabilities.isGenericOem() || OemCapabilities.isHdpro()) {
                X = 32;
                Y = 40;
            } else {
                X = Y = 24;
            }
            RelativeLayout.LayoutParams lbLLParams
                = new RelativeLayout.LayoutParams((int) (X * aDM.density), (int) (Y * aDM.density));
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
        if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
            // Same image-PushableView setup as the left control, but with the list_btn_call bitmap
            // and its own id.
            final PushableView rightBtn = new PushableView(context);
            PushableView.PushableViewParams params = new PushableView.PushableViewParams();
            params.state = 1;
            params.normalImage = BitmapLoader.loadBitmap(R.drawable.list_btn_call);
            rightBtn.setPushableViewParams(params);
            rightBtn.setId(11210213);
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
                        getListener().onCallClicked();
                    }
                }
            });
            DisplayMetrics aDM = getResources().getDisplayMetrics();
            int X, Y;
            // Same size rule as the left image control, so both sides match on every OEM.
            if (OemCapabilities.isGenericOem() || OemCapabilities.isHdpro()) {
                X = 32;
                Y = 40;
            } else {
                X = Y = 24;
            }
            RelativeLayout.LayoutParams rbLLParams
                = new RelativeLayout.LayoutParams((int) (X * aDM.density), (int) (Y * aDM.density));
            // Anchored to the right edge; the only margin set is 14.5 dp on the left, with no
            // right inset.
            rbLLParams.setMargins(
                    (int) (14.5 * aDM.density),
                    0,
                    0,
                    0);
            rbLLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rbLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightBtn, rbLLParams);
        }

        // Runs after super(context) has created the title TextView, so this theme colour replaces
        // the one TitleBarBase set. super.setTextColor finds the title by its id and does nothing
        // if it is absent.
        if (OemCapabilities.isGenericOem()) {
            super.setTextColor(ThemeColors.getThemeColor(11210211));
        }
    }

    // ========================================================
    // Listener
    // ========================================================
    public void setOnTitleVideoListener(TitleVideoListener listener) {
        // Replaces any earlier listener; null turns off both callbacks.
        this.listener = listener;
    }

    /**
     * The click handlers call this on every click, so a listener set later is still used.
     */
    TitleVideoListener getListener() {
        return listener;
    }
}
