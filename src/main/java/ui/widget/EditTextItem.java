/*
 * Builds a form row with a one-line label stacked above a one-line edit field in a vertical
 * layout, and a translucent overlay on top that shows only while the row is disabled. The
 * constructor gives the label id 11212310 and the field id 11212311. Every other method finds
 * those children again through findViewById with the same ids, so an id changed in one place must
 * be changed everywhere. Colors and text sizes come from ThemeColors and FontUtils lookups keyed
 * by numbers.
 */
package ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.color.FontUtils;
import app.color.ThemeColors;

public class EditTextItem extends RelativeLayout {
    private LinearLayout disabledOverlay = null;
    private LinearLayout contentLayout = null;

    public EditTextItem(Context context) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        disabledOverlay = new LinearLayout(context);
        // Black at alpha 19 of 255 is about 7% opacity, so the disabled content stays readable but
        // looks dimmed.
        disabledOverlay.setBackgroundColor(Color.argb(19, 0, 0, 0));
        disabledOverlay.setVisibility(GONE);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // The overlay is added after the content layout, so it draws on top of it, and
        // MATCH_PARENT lets it cover the whole row.
        addView(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(disabledOverlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setBackgroundColor(ThemeColors.getThemeColor(11212300));

        //텍스트(상단)
        TextView textView;
        textView = new TextView(context);
        textView.setTypeface(FontUtils.getTypeface(0));
        textView.setId(11212310);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212310));

        textView.setTextColor(ThemeColors.getThemeColor(11212310));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(0, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // A height of 0 with weight 1 here, matched by the edit field's params, splits the row's
        // height equally between label and field.
        LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        textLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        textLayoutParam.weight = 1.0f;
        // Margins are given in dp and converted with the screen density: at density 2.0, the 21dp
        // left margin becomes 42 pixels.
        textLayoutParam.setMargins((int) (21.0f * metrics.density), (int) (10.0f * metrics.density), 0, 0);
        contentLayout.addView(textView, textLayoutParam);


        //에딧텍스트(하단)
        EditText editText = new EditText(context);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setId(11212311);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(11212311));
        editText.setTypeface(FontUtils.getTypeface(0));
        editText.setTextColor(ThemeColors.getThemeColor(11212311));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the text color's RGB and replaces its alpha with 0x80, so 0xFF336699 becomes
        // 0x80336699, giving a half-transparent hint in the same hue.
        editText.setHintTextColor((ThemeColors.getThemeColor(11212311) & 0x00FFFFFF) | 0x80000000);
        editText.setBackgroundResource(R.drawable.mint_editbox_background);


        LinearLayout.LayoutParams editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        editLayoutParam.weight = 1.0f;
        editLayoutParam.setMargins((int) (20.0f * metrics.density), 0, (int) (20.0f * metrics.density), (int) (8.0f * metrics.density));
        contentLayout.addView(editText, editLayoutParam);
    }

    /**
     * Each call adds another watcher, so calling it twice with the same watcher makes it fire
     * twice per change.
     */
    public void addEditTextWatcher(TextWatcher watcher) {
        View editText = findViewById(11212311);
        if (editText != null) {
            ((EditText) editText).addTextChangedListener(watcher);
        }
    }

    /**
     * Returns an empty string when the field is not found, so callers never receive null.
     */
    public String getEditText() {
        View editText = findViewById(11212311);
        if (editText != null) {
            return ((EditText) editText).getText().toString();
        }
        return "";
    }

    public void setEditText(String newText) {
        View editText = findViewById(11212311);
        if (editText != null) {
            ((EditText) editText).setText(newText);
        }
    }

    /**
     * Passing false changes nothing and does not undo an earlier call with true.
     */
    public void setEditTextAsCrypto(boolean isCrypto) {
        View editText = findViewById(11212311);
        if (editText != null && isCrypto) {
            ((EditText) editText).setTransformationMethod(new PasswordTransformationMethod());
            ((EditText) editText).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    /**
     * Sets the input type outright, which drops the text class and no-suggestions flag from the
     * constructor; false leaves the type unchanged.
     */
    public void setEditTextAsNumber(boolean isNumber) {
        View editText = findViewById(11212311);
        if (editText != null && isNumber) {
            ((EditText) editText).setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Replaces every existing input filter on the field with this single length filter.
     */
    public void setEditTextCharacterLimit(int characterLimit) {
        View editText = findViewById(11212311);
        if (editText != null) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(characterLimit);
            ((EditText) editText).setFilters(filterArray);
        }
    }

    public void setEditTextHint(String hint) {
        View editText = findViewById(11212311);
        if (editText != null) {
            ((EditText) editText).setHint(hint);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        View editText = findViewById(11212311);
        if (editText != null) {
            editText.setEnabled(isEnabled);
            // Clearing focus on disable stops the field from keeping input focus while it can't be
            // edited.
            if (!isEnabled) editText.clearFocus();

            // Disabled text in both children uses the shared 11211414 theme color, and enabling
            // restores each child's own color.
            int textColor = isEnabled ? ThemeColors.getThemeColor(11212311) : ThemeColors.getThemeColor(11211414);

            ((EditText) editText).setTextColor(textColor);
            ((EditText) editText).setEnabled(isEnabled);
        }

        View textView = findViewById(11212310);
        if (textView != null) {
            textView.setEnabled(isEnabled);
            if (!isEnabled) textView.clearFocus();

            int textColor = isEnabled ? ThemeColors.getThemeColor(11212310) : ThemeColors.getThemeColor(11211414);

            ((TextView) textView).setTextColor(textColor);
        }

        disabledOverlay.setVisibility(isEnabled ? GONE : VISIBLE);

        // The base class is updated last, after the children and overlay already show the new
        // state.
        super.setEnabled(isEnabled);
    }

    /**
     * The string is put on the label as given, and no formatting is applied here.
     */
    public void setText(String resourceTextToFormat) {
        View textView = findViewById(11212310);
        if (textView != null) {
            ((TextView) textView).setText(resourceTextToFormat);
        }
    }

}
