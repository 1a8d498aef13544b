/*
 * Two-column list row: the inherited label is moved to the left and wraps its content, and a
 * second large label is added on the right. Both are vertically centred and right-aligned within
 * their bounds, and callers fill them through getLeftText() and getRightText().
 */
package ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.util.DisplayUtils;

/**
 * List item with a split view
 */
public class SplitListItem extends ListItem {

    private TextView secondaryText = null;

    public SplitListItem(Context context) {

        super(context);

        //Realign primary text
        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams)getText().getLayoutParams();
        // A new params object is needed because the inherited one uses MATCH_PARENT width, which
        // would leave no room for the right-hand label. Only the margins (16 dp left, 6 dp top)
        // are copied over.
        RelativeLayout.LayoutParams newTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        newTextLayoutParams.setMargins(  textLayoutParams.leftMargin,
                textLayoutParams.topMargin,
                textLayoutParams.rightMargin,
                textLayoutParams.bottomMargin);
        newTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        newTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        getText().setLayoutParams(newTextLayoutParams);

        //Align right
        getText().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        //Setup secondary text
        secondaryText = new TextView(context, null, android.R.attr.textAppearanceLarge);
        secondaryText.setTypeface(FontUtils.getTypeface(0));
        secondaryText.setTextColor(Color.rgb(01, 01 ,01));

        RelativeLayout.LayoutParams secondaryTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondaryText.setLayoutParams(secondaryTextParams);
        secondaryText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        secondaryTextParams.setMargins(DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(6), DisplayUtils.dipToPixels(16), DisplayUtils.dipToPixels(0));
        secondaryTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondaryTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // RIGHT_OF the left label (id 1000) together with ALIGN_PARENT_RIGHT stretches this label
        // over the remaining width, so its right gravity pushes the text to within 16 dp of the
        // edge.
        secondaryTextParams.addRule(RelativeLayout.RIGHT_OF, getText().getId());

        addView(secondaryText);

    }

    /**
     * Get the left hand side text
     * @return Primary TextView
     */
    public TextView getLeftText(){
        return getText();
    }
    /**
     * Get the right hand side text
     * @return Secondary TextView
     */
    public TextView getRightText(){
        return secondaryText;
    }

}
