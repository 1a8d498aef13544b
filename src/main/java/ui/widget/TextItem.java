/*
 * Builds a fixed-height, full-width row with a themed background that holds one single-line text
 * label. The constructor creates the label and tags it with an id, and setText and setTextColor
 * later find it again by that id.
 */
package ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.color.FontUtils;
import app.color.ThemeColors;

public class TextItem extends RelativeLayout {
    public TextItem(Context context){
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        setBackgroundColor(ThemeColors.getThemeColor(11212100));

        // The 24 dp height becomes pixels through density, and the cast truncates, so density 1.5
        // gives 36 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(24.0f * metrics.density));
        setLayoutParams(params);


        TextView  textView;
        textView = new TextView(context);
            // Both setters look the label up by this id, so changing it here means changing them
            // too.
            textView.setId(11212110);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212110));
            textView.setTextColor(ThemeColors.getThemeColor(11212110));
            textView.setTypeface(FontUtils.getTypeface(0));
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Long text is cut with a trailing ellipsis instead of wrapping past the fixed 24 dp
            // row height.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 20 dp left inset becomes 40 px at density 2.0.
            textLayoutParam.setMargins((int)(20.0f * metrics.density), 0, 0, 0);
            addView(textView, textLayoutParam);

    }

    public void setText(String resourceTextToFormat) {
        // If no child has the id, the call does nothing.
        View textView = findViewById(11212110);
        if (textView != null) {
            ((TextView) textView).setText(resourceTextToFormat);
        }
    }

    public void setTextColor(@ColorInt int color){
        View textView = findViewById(11212110);
        if (textView != null) {
            ((TextView) textView).setTextColor(color);
        }
    }
}
