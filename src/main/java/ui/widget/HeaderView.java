/*
 * Section header row for lists: a grey bar holding a small coloured label, built with the platform
 * list-separator style.
 */
package ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.util.DisplayUtils;

public class HeaderView extends RelativeLayout{
    protected TextView headerText;


    public HeaderView(Context context) {
        super(context, null, android.R.attr.listSeparatorTextViewStyle);

        // When the cached height is 0, the cached width is used as the minimum height instead.
        int cachedHeight = DisplayUtils.getCachedHeight();
        setMinimumHeight(cachedHeight == 0 ? DisplayUtils.getCachedWidth() : cachedHeight );
        setBackgroundResource(android.R.drawable.dark_header);
        setPadding(DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(2));

        headerText = new TextView(context, null, android.R.attr.textAppearanceSmall);
        headerText.setId(2789);
        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerText.setLayoutParams(textLayoutParam);
        // Margins are set after the params are attached; the label keeps the same object, so they
        // take effect at layout.
        textLayoutParam.setMargins(DisplayUtils.dipToPixels(4), DisplayUtils.dipToPixels(6), DisplayUtils.dipToPixels(0), DisplayUtils.dipToPixels(0));
        textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(headerText);
        headerText.setTypeface(FontUtils.getTypeface(0));
        headerText.setTextColor(Color.rgb(00, 168, 180));
        // Set last, so this solid colour replaces the dark_header background resource set above.
        setBackgroundColor(Color.rgb(209, 209 ,209));
    }

    public TextView getText(){ return headerText; }



}
