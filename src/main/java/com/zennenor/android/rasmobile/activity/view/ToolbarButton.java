/*
 * Builds a toolbar button as a clickable FrameLayout that holds an image and an optional
 * single-line label, both created from a ButtonParams bundle. The constructor only sets up the
 * container. The children exist only after setButtonParams runs, so image and text setters depend
 * on that call. Enabled and selected state set on the container is passed down to whichever
 * children exist.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.color.FontUtils;

public class ToolbarButton extends FrameLayout {

    /**
     * Plain settings bundle read by setButtonParams; the label text and size are applied only when
     * hasText is true.
     */
    public static class ButtonParams {
        public int imageResId = 0;
        public int textColorResId = 0;
        public boolean toggleable = false;
        public boolean selectable = false;
        public int group = 0;
        public boolean hasText = false;
        public float textSize = 0;
        public int fontStyle = 0;
        public String text = "";
    }

    /**
     * Defaults let the getters work before setButtonParams; the caller's object then replaces it
     * without a copy, so later edits to that object show through getViewParams.
     */
    private ButtonParams viewParams = new ButtonParams();
    private Context context = null;
    private ImageView imageButton = null;
    private TextView label = null;

    public ToolbarButton(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context c) {
        context = c;
        this.setId(0x0777);
        // The container takes clicks and focus; the children are made non-clickable below so taps
        // land here.
        this.setClickable(true);
        this.setFocusable(true);
    }

    public boolean isSelectable() {
        return viewParams.selectable;
    }

    public boolean isToggleable() {
        return viewParams.toggleable;
    }

    public int getGroup() {
        return viewParams.group;
    }

    public ButtonParams getViewParams() {
        return viewParams;
    }

    /**
     * Needs setButtonParams to have run first, since imageButton is null until then.
     */
    public void setButtonImageResource(int imageResourceId) {
        viewParams.imageResId = imageResourceId;
        imageButton.setBackgroundResource(imageResourceId);
    }

    public void setButtonParams(ButtonParams btnParams) {
        // A null argument keeps the current params, so defaults apply.
        if (btnParams != null)
            viewParams = btnParams;

        // Setup image button
        imageButton = new ImageButton(context);
        imageButton.setId(0x0778);
        imageButton.setClickable(false);
        imageButton.setFocusable(true);
        imageButton.setPadding(0, 0, 0, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(imageButton, params);
        imageButton.setBackgroundResource(viewParams.imageResId);
        params = (LayoutParams) imageButton.getLayoutParams();
        if (params == null)
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        // With a label, the image sits top-centre and the label bottom-centre; without one, the
        // image is centred both ways.
        params.gravity = viewParams.hasText ? Gravity.CENTER_HORIZONTAL
                | Gravity.TOP : Gravity.CENTER;
        imageButton.setLayoutParams(params);
        imageButton.setVisibility(VISIBLE);

        // Label
        if (viewParams.hasText) {
            label = new TextView(context);
            label.setId(0x0779);
            label.setClickable(false);
            label.setFocusable(true);
            label.setPadding(0, 0, 0, 0);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(label, params);
            // An empty string or a size of 0 keeps the TextView default; a size of 14 gives 14sp,
            // which follows the user's font scale.
            if (viewParams.text.length() > 0)
                label.setText(viewParams.text);
            if (viewParams.textSize > 0)
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewParams.textSize);
            label.setTextColor(getResources().getColorStateList(viewParams.textColorResId));
            label.setTypeface(FontUtils.getTypeface(viewParams.fontStyle));
            label.setSingleLine();
            params = (LayoutParams) label.getLayoutParams();
            if (params == null)
                params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            label.setLayoutParams(params);
            label.setVisibility(VISIBLE);
        }
    }

    /**
     * Works only if the last setButtonParams had hasText true; otherwise label was never created.
     */
    public void setButtonText(String title) {
        label.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (imageButton != null)
            imageButton.setEnabled(enabled);
        if (label != null)
            label.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean sel) {
        super.setSelected(sel);
        if (imageButton != null)
            imageButton.setSelected(sel);
        if (label != null)
            label.setSelected(sel);
    }
}
