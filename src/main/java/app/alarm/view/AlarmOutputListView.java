/*
 * Builds a scrollable vertical list of alarm-output rows, each with a label on the left and an
 * On/Off button pair on the right, plus an optional beep row at the end. The constructor passes
 * everything to init, which adds one 40 dp row per entry of outputList through createOutputRow and
 * then, if requested, the beep row through createBeepRow. The caller's outputStates array is held
 * by reference and written when each row is built and on every output click, so the caller sees
 * the current choices. Every click is also reported to the listener. Beep state is never stored
 * here; it is reported only through onBeepChanged.
 */
package app.alarm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.color.FontUtils;
import com.zennenor.android.irasmobilekorea.R;

public class AlarmOutputListView extends ScrollView {
    /**
     * Caller's array indexed by output number, not by position in outputList; rows read their
     * start value from it and write clicks back into it.
     */
    private boolean[] outputStates = null;
    /**
     * Set only by createBeepRow; the output rows use local buttons of the same names, which shadow
     * these fields.
     */
    private Button onButton = null, offButton = null;

    /**
     * Callbacks fired after a button press has already updated the buttons; index is the
     * zero-based output number.
     */
    public interface OutputChangeListener {
        void onOutputChanged(int index, boolean isOn);

        void onBeepChanged(boolean isOn);
    }

    public AlarmOutputListView(Context context, int[] outputList, boolean[] outputStates, boolean b_beep, OutputChangeListener listener) {
        super(context);
        init(context, outputList, outputStates, b_beep, listener);
    }

    /**
     * Rows stack top to bottom in a wrap-content LinearLayout, which is the ScrollView's only
     * child.
     */
    private void init(Context context, int[] outputList, boolean[] outputStates, boolean b_beep, OutputChangeListener listener) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        this.outputStates = outputStates;

        LinearLayout lrBase = new LinearLayout(context);
        lrBase.setOrientation(LinearLayout.VERTICAL);
        addView(lrBase, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);

        // If either array is null, no output rows are built, but the beep row can still appear.
        // Each value in outputList must be a valid index into outputStates. For example, {0, 2}
        // builds rows labelled 1 and 3, seeded from outputStates[0] and outputStates[2].
        if (this.outputStates != null && outputList != null) {
            for (int index : outputList) {
                // The 40 dp row height is converted to pixels with the screen density: at density
                // 2.0 this gives 80 px.
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40.0F * dm.density));
                lrBase.addView(createOutputRow(context, index, this.outputStates[index], listener), lParam);
            }
        }

        /* Beep */
        if (b_beep) {
            // Added after the loop, so the beep row always sits below every output row.
            LinearLayout.LayoutParams lParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40.0F * dm.density));
            RelativeLayout beepLayout = createBeepRow(context, listener);
            lrBase.addView(beepLayout, lParam3);
        }
    }

    /**
     * Returns a detached row for one output and wires its buttons to that output's slot in
     * outputStates and to the listener.
     */
    private RelativeLayout createOutputRow(Context context, int index, boolean isOn, OutputChangeListener listener) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        /*Layout*/
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Key
        TextView keyTextView = new TextView(context, null, android.R.attr.textAppearanceMedium);
        keyTextView.setTypeface(FontUtils.getTypeface(0));
        // The label and the button container get fixed IDs in every row. This works because each
        // row is its own RelativeLayout, so rules are resolved only among that row's children.
        keyTextView.setId(11212210);
        keyTextView.setSingleLine();
        keyTextView.setEllipsize(TextUtils.TruncateAt.END);
        keyTextView.setPadding(0, 0, 0, 0);
        // The label is shown one-based, so output 0 appears as 1.
        keyTextView.setText(getResources().getString(R.string.RS_ALARM_OUT) + " " + (index + 1));
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParam.setMargins((int) (10.0F * dm.density), 0, 0, 0);
        lParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The LEFT_OF rule uses the container's ID, which is assigned further down. It keeps a
        // long label from running under the buttons, and the label is cut off with an ellipsis
        // instead. RelativeLayout resolves the rule at layout time, so the order is harmless.
        lParam.addRule(RelativeLayout.LEFT_OF, 7824981);
        relativeLayout.addView(keyTextView, lParam);

        // Value (On, Off)
        LinearLayout onOffLayout = new LinearLayout(context);
        onOffLayout.setId(7824981);
        RelativeLayout.LayoutParams lParamLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParamLayout.setMargins(0, 0, (int) (10.0F * dm.density), 0);
        lParamLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParamLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(onOffLayout, lParamLayout);
        // On
        Button onButton = new Button(context, null, android.R.attr.textAppearanceButton);
        onButton.setBackgroundResource(R.drawable.mint_default_btn);
        onButton.setText(getResources().getString(R.string.RS_ON));
        onButton.setTypeface(FontUtils.getTypeface(0));
        onButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
        onButton.setFocusableInTouchMode(false);
        onButton.setFocusable(true);
        onButton.setClickable(true);
        onButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Both buttons have a fixed width of 60 dp and sit side by side in the horizontal
        // container.
        onOffLayout.addView(onButton, new LinearLayout.LayoutParams((int) (60.0F * dm.density), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Off
        Button offButton = new Button(context, null, android.R.attr.textAppearanceButton);
        offButton.setBackgroundResource(R.drawable.mint_default_btn);
        offButton.setText(getResources().getString(R.string.RS_OFF));
        offButton.setTypeface(FontUtils.getTypeface(0));
        offButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
        offButton.setFocusableInTouchMode(false);
        offButton.setFocusable(true);
        offButton.setClickable(true);
        offButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        onOffLayout.addView(offButton, new LinearLayout.LayoutParams((int) (60.0F * dm.density), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each click stores the new state first, then makes the pressed button selected and bold
        // (typeface 1) and the other plain (typeface 0), and then notifies the listener. Clicking
        // a button that is already selected still fires the callback.
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputStates[index] = true;
                onButton.setSelected(true);
                offButton.setSelected(false);
                onButton.setTypeface(FontUtils.getTypeface(1));
                offButton.setTypeface(FontUtils.getTypeface(0));
                if (listener != null)
                    listener.onOutputChanged(index, true);
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputStates[index] = false;
                offButton.setSelected(true);
                onButton.setSelected(false);
                offButton.setTypeface(FontUtils.getTypeface(1));
                onButton.setTypeface(FontUtils.getTypeface(0));
                if (listener != null)
                    listener.onOutputChanged(index, false);
            }
        });


        // Applied after the handlers are attached. Because setSelected does not trigger a click,
        // building a row never calls the listener. The array write stores back the same value that
        // init read.
        outputStates[index] = isOn;
        onButton.setSelected(isOn);
        offButton.setSelected(!isOn);
        // Typeface follows the selection just set, so only the active choice is bold.
        onButton.setTypeface(FontUtils.getTypeface(onButton.isSelected() ? 1 : 0));
        offButton.setTypeface(FontUtils.getTypeface(offButton.isSelected() ? 1 : 0));

        return relativeLayout;
    }

    /**
     * Same layout as an output row, but the buttons are stored in the fields. The click handlers
     * read those fields when clicked, so a second call would point the first row's handlers at the
     * newer buttons.
     */
    private RelativeLayout createBeepRow(Context context, OutputChangeListener listener) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        /*Layout*/
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Key
        TextView keyTextView = new TextView(context, null, android.R.attr.textAppearanceMedium);
        keyTextView.setTypeface(FontUtils.getTypeface(0));
        keyTextView.setId(11212210);
        keyTextView.setSingleLine();
        keyTextView.setEllipsize(TextUtils.TruncateAt.END);
        keyTextView.setPadding(0, 0, 0, 0);
        keyTextView.setText(getResources().getString(R.string.RS_BEEP));
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParam.setMargins((int) (10.0F * dm.density), 0, 0, 0);
        lParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lParam.addRule(RelativeLayout.CENTER_VERTICAL);
        lParam.addRule(RelativeLayout.LEFT_OF, 7824981);
        relativeLayout.addView(keyTextView, lParam);

        // Value (On, Off)
        LinearLayout onOffLayout = new LinearLayout(context);
        onOffLayout.setId(7824981);
        RelativeLayout.LayoutParams lParamLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParamLayout.setMargins(0, 0, (int) (10.0F * dm.density), 0);
        lParamLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParamLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(onOffLayout, lParamLayout);
        // On
        onButton = new Button(context, null, android.R.attr.textAppearanceButton);
        onButton.setBackgroundResource(R.drawable.mint_default_btn);
        onButton.setText(getResources().getString(R.string.RS_ON));
        onButton.setTypeface(FontUtils.getTypeface(0));
        onButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
        onButton.setFocusableInTouchMode(false);
        onButton.setFocusable(true);
        onButton.setClickable(true);
        onButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Unlike the output rows, this handler leaves outputStates untouched; the listener is the
        // only place the beep choice goes.
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.setSelected(true);
                offButton.setSelected(false);
                onButton.setTypeface(FontUtils.getTypeface(1));
                offButton.setTypeface(FontUtils.getTypeface(0));
                if (listener != null)
                    listener.onBeepChanged(true);
            }
        });
        onOffLayout.addView(onButton, new LinearLayout.LayoutParams((int) (60.0F * dm.density), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Off
        offButton = new Button(context, null, android.R.attr.textAppearanceButton);
        offButton.setBackgroundResource(R.drawable.mint_default_btn);
        offButton.setText(getResources().getString(R.string.RS_OFF));
        offButton.setTypeface(FontUtils.getTypeface(0));
        offButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
        offButton.setFocusableInTouchMode(false);
        offButton.setFocusable(true);
        offButton.setClickable(true);
        offButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Mirrors the On handler. The Off button is selected and bolded before
        // onBeepChanged(false) is called.
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offButton.setSelected(true);
                onButton.setSelected(false);
                offButton.setTypeface(FontUtils.getTypeface(1));
                onButton.setTypeface(FontUtils.getTypeface(0));
                if (listener != null)
                    listener.onBeepChanged(false);
            }
        });
        // The beep row always starts at Off, whatever its earlier setting, and this initial
        // selection sends no callback.
        onButton.setSelected(false);
        offButton.setSelected(true);
        onOffLayout.addView(offButton, new LinearLayout.LayoutParams((int) (60.0F * dm.density), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Computed after the preset selection, so Off starts bold and On plain.
        onButton.setTypeface(FontUtils.getTypeface(onButton.isSelected() ? 1 : 0));
        offButton.setTypeface(FontUtils.getTypeface(offButton.isSelected() ? 1 : 0));

        return relativeLayout;
    }

}
