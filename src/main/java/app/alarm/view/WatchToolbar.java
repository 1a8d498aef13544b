/*
 * Builds a five-button live-view toolbar on the shared segmented bar and gives callers narrow
 * switches for single buttons. The constructor adds the buttons in the same order as BUTTON_IDS
 * and then lays them out across the screen width. setEnabled and setToolbarVisible walk that
 * array, so a button added in the constructor but left out of the array would not follow those
 * calls.
 */
package app.alarm.view;

import android.content.Context;
import android.view.View;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

import app.util.DisplayUtils;

/**
 * Live view menu: layout popup (11213110), 11213111, the latched 11213112, PTZ (11213113) and 11213114.
 */
class WatchToolbar extends SegmentedButtonBar {
    static final int LAYOUT = 11213110;
    static final int ALARM_OUT = 11213111;
    static final int SELECT = 11213112;
    static final int PTZ = 11213113;
    static final int PRESET = 11213114;
    /**
     * Order matches the constructor's add calls; the array length also gives the button count
     * passed to the width calculation.
     */
    private static final int[] BUTTON_IDS = { LAYOUT, ALARM_OUT, SELECT, PTZ, PRESET };

    WatchToolbar(Context context) {
        super(context);
        int text = R.color.mint_default_btn_text;
        addFullTextButton(LAYOUT, 0, true, context.getString(R.string.RS_TB_LAYOUT), text, true, 1);
        addTextButton(ALARM_OUT, 0, false, context.getString(R.string.RS_TB_ALARM_OUT), text);
        addFullTextButton(SELECT, 0, true, context.getString(R.string.RS_TB_SELECT), text, true, 2);
        addFullTextButton(PTZ, R.drawable.mint_p_menu_ptz, true, context.getString(R.string.RS_TB_PTZ), text, true, 3);
        addTextButton(PRESET, 0, false, context.getString(R.string.RS_PRESET), text);
        // Width is computed from the screen width and the button count, five here; the height is
        // 56 dip converted to pixels, so it scales with screen density.
        layoutButtons(calculateButtonWidth(DisplayUtils.getScreenWidth(), BUTTON_IDS.length, 0), DisplayUtils.dipToPixels(56), 0);
    }

    ToolbarButton getPtzButton() {
        return getButtonById(PTZ);
    }

    boolean isToolbarEnabled() {
        return isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The bar's own flag is set first, then every button in BUTTON_IDS gets the same value,
        // which overrides earlier single-button switches such as setPtzToolbarEnabled or
        // setFocusEnabled.
        super.setEnabled(enabled);
        for (int id : BUTTON_IDS) {
            setButtonEnabled(id, enabled);
        }
    }

    /** The PTZ button stays, so that PTZ mode can be left. */
    void setToolbarVisible(boolean visible) {
        for (int id : BUTTON_IDS) {
            if (id != PTZ) {
                // Hidden buttons use INVISIBLE rather than GONE, so they keep their space, whereas
                // setPtzButtonVisible removes the PTZ button with GONE.
                setButtonVisibility(id, visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    void setPtzToolbarEnabled(boolean enabled) {
        setButtonEnabled(PTZ, enabled);
    }

    void setPanelEnabled(boolean enabled) {
        setButtonEnabled(LAYOUT, enabled);
    }

    void setFocusEnabled(boolean enabled) {
        setButtonEnabled(SELECT, enabled);
    }

    void setPtzButtonVisible(boolean visible) {
        setButtonVisibility(PTZ, visible ? View.VISIBLE : View.GONE);
    }
}
