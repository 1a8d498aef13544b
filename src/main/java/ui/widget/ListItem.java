/*
 * One-line list row: a single large label, indented 16 dp, inside a selector-backed container at
 * least 66 dp tall. Subclasses such as SplitListItem reach the label through getText() and rework
 * its layout.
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
 * Default List Item (One-Line)
 */
public class ListItem extends RelativeLayout {

    protected TextView primaryText;

    public ListItem(Context context) {

        super(context, null, android.R.attr.listPreferredItemHeight);

        setMinimumHeight(DisplayUtils.dipToPixels(66));
        setBackgroundResource(R.drawable.mint_list_selector_background);
        setPadding(DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2));

        primaryText = new TextView(context, null, android.R.attr.textAppearanceLarge);
        // Id 1000 gives the label a name that sibling rules such as RIGHT_OF can refer to.
        primaryText.setId(1000);
        primaryText.setTypeface(FontUtils.getTypeface(0));
        primaryText.setTextColor(Color.rgb(01, 01 ,01));

        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        primaryText.setLayoutParams(textLayoutParam);
        // Margins are applied after the params are attached; the label keeps the same object, so
        // they take effect at layout.
        textLayoutParam.setMargins(DisplayUtils.dipToPixels(16), DisplayUtils.dipToPixels(6), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(0));
        textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(primaryText);

    }

    public TextView getText(){ return primaryText; }

}
