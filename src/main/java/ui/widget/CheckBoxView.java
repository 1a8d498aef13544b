/*
 * Builds a settings-style row in code: a text label on the left, a toggle button on the right, and
 * a translucent dim layer over both. init() creates the children and gives them fixed ids, and the
 * other methods find them again by those ids to change text, colour, enabled state or the check
 * image. Clicking the button flips the stored flag, swaps the drawable and then reports the new
 * value to the listener. Calling setChecked() from code updates the image but does not notify the
 * listener.
 */
package ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.color.FontUtils;
import app.color.ThemeColors;

@SuppressLint("ViewConstructor")
public class CheckBoxView extends RelativeLayout {

    /**
     * Current checked state, which the button image is drawn from. Change it through setChecked()
     * so the image stays in step.
     */
    private boolean checked = false;

    /**
     * Translucent black layer, shown only while the view is disabled.
     */
    private LinearLayout dimOverlay = null;
    private RelativeLayout contentLayout = null;

    private OnCheckListener onCheckListener;

    public interface OnCheckListener{
        void onCheckChanged(boolean isChecked);
    }

    /**
     * Passes -1 as textStyle, which makes init() create a plain TextView with the themed text size
     * instead of a styled one.
     */
    public CheckBoxView(Context context, boolean isChecked, OnCheckListener listener){
        super(context);

        onCheckListener = null;

        init(context, isChecked, listener, -1);
    }

    public CheckBoxView(Context context, boolean isChecked, OnCheckListener listener, int textStyle){
        super(context);

        onCheckListener = null;

        init(context, isChecked, listener, textStyle);
    }

    /**
     * Adds child views each time it runs, so a second call would add another set of children with
     * the same ids.
     */
    public void init(Context context, boolean isChecked, OnCheckListener listener, int textStyle){
        checked = isChecked;
        onCheckListener = listener;
        DisplayMetrics metrics = getResources().getDisplayMetrics();


        dimOverlay = new LinearLayout(context);
        // An alpha of 19 out of 255 gives about 7% black over the content.
        dimOverlay.setBackgroundColor(Color.argb(19, 0, 0, 0));
        dimOverlay.setVisibility(GONE);

        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // The order matters: contentLayout is added first and dimOverlay second, so the overlay
        // draws above the button and text when it is visible.
        addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(dimOverlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setBackgroundColor(ThemeColors.getThemeColor(11212200));


        //확인
        Button checkBox = new Button(context);
        // setChecked() and setEnabled() use this id to find the button, and the label's LEFT_OF
        // rule uses it to place the text.
        checkBox.setId(11212211);
        checkBox.setBackgroundColor(Color.TRANSPARENT);
        checkBox.setBackgroundResource(getCheckDrawable(checked));
        checkBox.setFocusable(true);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the flag after setChecked(), so the listener receives the new value. For
                // example, clicking an unchecked box sets the flag to true and calls
                // onCheckChanged(true).
                setChecked(!getCheckedOf(CheckBoxView.this));
                if(getListenerOf(CheckBoxView.this)!=null){
                    getListenerOf(CheckBoxView.this).onCheckChanged(getCheckedOf(CheckBoxView.this));
                }
            }
        });
        // Sizes are in dp converted to pixels: at density 2.0 the button is 56 x 58 px with a 40
        // px right margin.
        RelativeLayout.LayoutParams checkParam = new RelativeLayout.LayoutParams((int) (28.0f * metrics.density), (int) (29.0f * metrics.density));
        checkParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkParam.addRule(RelativeLayout.CENTER_VERTICAL);
        checkParam.setMargins(0, 0, (int) (20.0f * metrics.density), 0);
        contentLayout.addView(checkBox, checkParam);


        //텍스트
        TextView textView;
        // When the caller supplies a style attribute, it sets the text size; otherwise the size
        // comes from FontUtils.
        if (textStyle != -1) {
            textView = new TextView(context, null, textStyle);
        } else {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212210));
        }
        textView.setTypeface(FontUtils.getTypeface(0));
        textView.setId(11212210);
        textView.setTextColor(ThemeColors.getThemeColor(11212210));
        textView.setTypeface(FontUtils.getTypeface(0));
        textView.setSingleLine(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Anchored to the parent's left and to the button's left edge, the multi-line label wraps
        // instead of running under the button.
        textParam.addRule(RelativeLayout.LEFT_OF, 11212211);
        textParam.addRule(RelativeLayout.CENTER_VERTICAL);
        textParam.setMargins((int) (21.0f * metrics.density), 0, 0, 0);
        contentLayout.addView(textView, textParam);

    }

    /**
     * Returns the on drawable when the view's checked field is true and the off drawable
     * otherwise. init() and setChecked() both assign the field before calling this.
     */
    protected int getCheckDrawable(boolean isChecked) {
        if (checked) {
            return R.drawable.common_check_on;
        }
        return R.drawable.common_check_off;
    }

    /**
     * Replaces the label's layout params with new ones that keep LEFT_OF the button and vertical
     * centring, and set only an end margin in pixels. The earlier left margin and parent-left rule
     * are not carried over.
     */
    public void setTextEndMargin(int rightMargin) {
        View textView = findViewById(11212210);
        if (textView != null) {
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.LEFT_OF, 11212211);
            textParam.addRule(RelativeLayout.CENTER_VERTICAL);
            textParam.setMargins(0, 0, rightMargin, 0);
            ((TextView) textView).setLayoutParams(textParam);
        }
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * Package-level accessors that the anonymous click listener in init() uses to read the flag
     * and the listener.
     */
    static boolean getCheckedOf(CheckBoxView view) {
        return view.checked;
    }

    public OnCheckListener getOnCheckListener(){
        return onCheckListener;
    }

    static OnCheckListener getListenerOf(CheckBoxView view) {
        return view.onCheckListener;
    }

    /**
     * Returns early when the state is unchanged, so repeated calls with the same value skip the
     * drawable update. It never calls the listener.
     */
    public void setChecked(boolean isChecked) {
        if (checked != isChecked) {
            checked = isChecked;
        } else {
            return;
        }

        View checkBox = findViewById(11212211);
        if (checkBox != null) {
            ((Button) checkBox).setBackgroundResource(getCheckDrawable(checked));
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // A disabled row uses a separate theme colour for its text, shows the dim overlay, and
        // clears focus from both children.
        int textColor = isEnabled ? ThemeColors.getThemeColor(11212210) : ThemeColors.getThemeColor(11211414);

        View checkBox = findViewById(11212211);
        if (checkBox != null) {
            checkBox.setEnabled(isEnabled);
            if (!isEnabled) checkBox.clearFocus();
        }
        View textView = findViewById(11212210);
        if (textView != null) {
            textView.setEnabled(isEnabled);
            if (!isEnabled) textView.clearFocus();

            ((TextView) textView).setTextColor(textColor);
        }

        dimOverlay.setVisibility(isEnabled ? GONE : VISIBLE);

        super.setEnabled(isEnabled);
    }

    /**
     * This setter and the two below do nothing if no label with the fixed text id is found.
     */
    public void setText(String text) {
        View textView = findViewById(11212210);
        if (textView != null) {
            ((TextView) textView).setText(text);
        }
    }

    public void setTextColor(int color) {
        View textView = findViewById(11212210);
        if (textView != null) {
            ((TextView) textView).setTextColor(color);
        }
    }

    public void setTextGravity(int gravity) {
        View textView = findViewById(11212210);
        if (textView != null) {
            ((TextView) textView).setGravity(gravity);
        }
    }
}
