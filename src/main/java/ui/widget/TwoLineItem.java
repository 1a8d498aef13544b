/*
 * List row with a large first line and a smaller second line stacked below it, inside a
 * selector-backed container at least 66 dp tall. The second line's position depends only on the
 * first line's id. Subclasses such as CheckItem can therefore move the first line, and the second
 * follows. Neither text view takes focus, so the row itself handles selection.
 */
package ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.color.FontUtils;
import app.util.DisplayUtils;

/**
 * List Item with two lines of text
 */
public class TwoLineItem  extends RelativeLayout {

    protected TextView primaryText;
    protected TextView secondaryText;

    public TwoLineItem(Context context) {

        super(context, null, android.R.attr.listPreferredItemHeight);
        setPadding(DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2));

        setMinimumHeight(DisplayUtils.dipToPixels(66));
        setBackgroundResource(R.drawable.mint_list_selector_background);


        primaryText = new TextView(context, null, android.R.attr.textAppearanceLarge);
        // Ids 1000 and 1010 let the rules at the end of the constructor, and subclass rules, refer
        // to these labels.
        primaryText.setId(1000);
        primaryText.setTypeface(FontUtils.getTypeface(0));
        primaryText.setTextColor(Color.rgb(01, 01 ,01));

        LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        primaryText.setLayoutParams(textLayoutParam);
        primaryText.setFocusable(false);
        primaryText.setFocusableInTouchMode(false);
        // Margins go on the params after they are attached; the label keeps the same object, so
        // the 16 dp left and 6 dp top margins apply at layout.
        textLayoutParam.setMargins(DisplayUtils.dipToPixels(16), DisplayUtils.dipToPixels(6), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(0));

        addView(primaryText);

        //Setup secondary text
        secondaryText = new TextView(context, null, android.R.attr.textAppearanceSmall);
        secondaryText.setId(1010);
        secondaryText.setTypeface(FontUtils.getTypeface(0));
        secondaryText.setTextColor(Color.rgb(01, 01 ,01));

        LayoutParams secondaryLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondaryText.setLayoutParams(secondaryLayoutParams);
        secondaryText.setFocusable(false);
        secondaryText.setFocusableInTouchMode(false);

        addView(secondaryText);

        //Align text
        secondaryLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, primaryText.getId());
        secondaryLayoutParams.addRule(RelativeLayout.BELOW, primaryText.getId());

    }

    /**
     * Get the first TextView
     * @return TextView
     */
    public TextView getText1() {
        return primaryText;
    }

    /**
     * Get the second TextView
     * @return TextView
     */
    public TextView getText2() {
        return secondaryText;
    }

}
