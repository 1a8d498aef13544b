/*
 * Adds two non-focusable buttons to the TwoLineItem row: the right one pinned to the parent's
 * right edge and centred vertically, the left one placed just left of it. Both text lines are then
 * constrained to end left of the left button. Callers get the buttons through the getters, and
 * setTextRight sets the right button's label.
 */
package ui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.color.FontUtils;
import app.util.DisplayUtils;

/**
 * Two-line site row (name, address) with a left button (reset) and a right button (two-factor mode).
 */
public class SiteListItem extends TwoLineItem {

    private Button buttonLeft;
    private Button buttonRight;

    public SiteListItem(Context context) {
        super(context);

        buttonRight = new Button(context);
        // A fixed id lets the left button's LEFT_OF rule refer to this button, so it must be set
        // before that rule is built.
        buttonRight.setId(1020);
        buttonRight.setTypeface(FontUtils.getTypeface(0));
        buttonRight.setFocusable(false);
        LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // An 8 dp gap from the right edge, converted to pixels for the display.
        rightParams.setMargins(0, 0, DisplayUtils.dipToPixels(8), 0);
        addView(buttonRight, rightParams);

        buttonLeft = new Button(context);
        buttonLeft.setId(1030);
        buttonLeft.setTypeface(FontUtils.getTypeface(0));
        buttonLeft.setFocusable(false);
        LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.LEFT_OF, buttonRight.getId());
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.setMargins(0, 0, DisplayUtils.dipToPixels(4), 0);
        addView(buttonLeft, leftParams);

        // keep the texts clear of the buttons
        ((LayoutParams) primaryText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, buttonLeft.getId());
        ((LayoutParams) secondaryText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, buttonLeft.getId());
    }

    public Button getButtonLeft() {
        return buttonLeft;
    }

    public Button getButtonRight() {
        return buttonRight;
    }

    public void setTextRight(String text) {
        buttonRight.setText(text);
    }
}
