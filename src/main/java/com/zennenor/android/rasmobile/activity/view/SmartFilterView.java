/*
 * Builds a floating filter panel in code and turns its button presses and slider moves into calls
 * on a FilterListener. The constructor assembles the whole view tree once: an ROI button on top,
 * then a slider beside a column of three mode buttons (low light, defog, auto), then a single
 * toggle button at the bottom. Three fields carry state across the handlers: mode (0 auto, 1
 * defog, 2 low light), roiChecked and pendingHide. Each mode and ROI handler repaints the toggle
 * button from the pair mode and roiChecked, so the toggle button mirrors the current choice.
 * setListener must be called before any button is clicked, since those handlers call the listener
 * directly; only the slider handler checks for null.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zennenor.android.irasmobilekorea.R;

public class SmartFilterView extends RelativeLayout {
    /**
     * True while the mode and ROI groups are shown, so the next toggle press or applyRoiState call
     * hides them; false once they are hidden.
     */
    private boolean pendingHide = true;
    private Button roiButton = null;
    private Button lowLightButton = null;
    private Button defogButton = null;
    private Button autoButton = null;
    private Button toggleButton = null;
    private SeekBar seekBar = null;
    private LinearLayout container = null;
    private LinearLayout roiContainer = null;
    private LinearLayout modeContainer = null;
    private LinearLayout modeButtons = null;
    private LinearLayout toggleRow = null;
    /**
     * Whether ROI is on. Together with mode it picks the toggle button's drawable; for example,
     * mode 2 with roiChecked true gives the light ROI image.
     */
    private boolean roiChecked = false;
    private FilterListener listener;
    /**
     * Current mode: 0 auto, 1 defog, 2 low light. It starts at 0 to match the auto button and
     * toggle button being drawn checked at construction.
     */
    private int mode = 0;

    /**
     * seekBarValue becomes the slider's starting progress within its range of 0 to 200.
     */
    public SmartFilterView(Context context, int seekBarValue) {
        super(context);
        buildLayout(context, seekBarValue);
    }

    /**
     * Creates and nests every child view, wires the handlers and stores the widgets in fields that
     * the handlers and public methods read later. Those methods assume this has run, which the
     * constructor ensures.
     */
    private void buildLayout(Context context, int seekBarValue) {
        getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(root);

        LinearLayout.LayoutParams box = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Vertical column holding, in the order added, roiContainer, modeContainer and toggleRow;
        // right gravity aligns the narrower rows to the right edge.
        container = new LinearLayout(context);
        container.setId(0x00101011);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.RIGHT);
        container.setLayoutParams(box);

        LinearLayout.LayoutParams groupItem = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        roiContainer = new LinearLayout(context);
        roiContainer.setOrientation(LinearLayout.VERTICAL);
        roiContainer.setId(0x00101013);
        roiContainer.setGravity(Gravity.RIGHT);
        roiContainer.setBackgroundResource(R.drawable.mint_p_smartfilter_button_roi);

        // The same groupItem object serves here and for roiButton below, then is replaced with a
        // fresh one before modeContainer is added.
        container.addView(roiContainer, groupItem);

        roiButton = new Button(context, null, android.R.attr.textAppearanceButton);
        roiButton.setId(0x00202025);
        roiButton.setBackgroundResource(R.drawable.play_p_filter_roi);
        roiButton.setTextColor(Color.WHITE);
        roiButton.setText("ROI");
        // Size is set in dip, whereas the other buttons use setTextSize(float), which Android
        // treats as scaled pixels, so only those follow the user's font scale.
        roiButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        roiButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        roiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips roiChecked and swaps roiContainer's background and the toggle drawable to
                // the ROI or plain variant of the current mode. A mode outside 0 to 2 would leave
                // the toggle drawable unchanged. The listener hears onRoiToggled when ROI turns on
                // and onRoiCleared when it turns off.
                if (!roiChecked) {
                    roiContainer.setBackgroundResource(R.drawable.play_p_filter_roiback_a);

                    switch (mode) {
                        case 0:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_roi);
                            break;

                        case 1:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_defog_roi);
                            break;

                        case 2:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_light_roi);
                            break;
                    }
                    roiChecked = true;
                    listener.onRoiToggled();

                } else {
                    roiContainer.setBackgroundResource(R.drawable.play_p_filter_back);

                    switch (mode) {
                        case 0:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);
                            break;

                        case 1:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_defog_check);
                            break;

                        case 2:
                            toggleButton.setBackgroundResource(R.drawable.play_p_filter_light_check);
                            break;
                    }
                    roiChecked = false;
                    listener.onRoiCleared();
                }
            }
        });

        roiContainer.addView(roiButton, groupItem);

        groupItem = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

        // Horizontal row with the slider first and the mode button column second.
        modeContainer = new LinearLayout(context);
        modeContainer.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(modeContainer, groupItem);

        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // The slider is hosted in this RotatableLayout, set to an angle of 90, instead of sitting
        // directly in modeContainer. The 48-pixel right margin separates it from the mode button
        // column.
        RotatableLayout rotatableLayout = new RotatableLayout(context);
        LinearLayout.LayoutParams rotatableLayoutItem = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        rotatableLayoutItem.setMargins(0, 0, 48, 0);
        rotatableLayout.setLayoutParams(rotatableLayoutItem);
        rotatableLayout.setAngle(90);
        rotatableLayout.setId(0x00101014);
        modeContainer.addView(rotatableLayout, rotatableLayoutItem);

        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        seekBarParams.gravity = Gravity.LEFT;

        seekBar = new SeekBar(context, null, android.R.attr.seekBarStyle);
        seekBar.setThumb(getResources().getDrawable(R.drawable.play_p_filter_scroll));
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.play_p_filter_scroll_back));
        // Range is 0 to 200 in steps of 1, so reset's value of 100 sits at the midpoint. SeekBar
        // clamps a seekBarValue outside that range.
        seekBar.setMax(200);
        seekBar.setProgress(seekBarValue);
        seekBar.incrementProgressBy(1);
        seekBar.setLayoutParams(seekBarParams);
        seekBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
                // Forwards every progress change, including ones made in code such as reset's
                // setProgress, because fromTouch is not checked. The change made during
                // construction comes before setListener, so the null check drops it.
                if (listener != null)
                    listener.onProgressChanged(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotatableLayout.addView(seekBar);

        LinearLayout.LayoutParams buttonItem = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // Shared by modeButtons and all three mode buttons; the 12-pixel top and bottom margins
        // space the buttons in the column.
        buttonItem.setMargins(0, 12, 0, 12);

        modeButtons = new LinearLayout(context);
        modeButtons.setOrientation(LinearLayout.VERTICAL);
        modeButtons.setId(0x00101012);
        modeButtons.setBackgroundResource(R.drawable.play_p_filter_back);
        modeButtons.setGravity(Gravity.CENTER);
        modeContainer.addView(modeButtons, buttonItem);

        lowLightButton = new Button(context, null, android.R.attr.textAppearanceButton);
        lowLightButton.setId(0x00202024);
        lowLightButton.setClickable(true);
        lowLightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies the listener first, then records mode 2 and marks only this button
                // checked. The toggle button takes the light drawable in its ROI or plain form and
                // the low-light label, so the collapsed panel still shows the active mode.
                listener.onModeSelected(2);
                mode = 2;
                lowLightButton.setBackgroundResource(R.drawable.play_p_filter_light_check);
                defogButton.setBackgroundResource(R.drawable.play_p_filter_defog);
                autoButton.setBackgroundResource(R.drawable.play_p_filter_auto);

                if (roiChecked)
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_light_roi);
                else
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_light_check);

                toggleButton.setText(R.string.RS_LOW_LIGHT);
            }
        });

        lowLightButton.setBackgroundResource(R.drawable.mint_p_smartfilter_button_light);
        lowLightButton.setText(context.getString(R.string.RS_LOW_LIGHT));
        lowLightButton.setTextSize(8f);
        lowLightButton.setTextColor(Color.WHITE);
        lowLightButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        modeButtons.addView(lowLightButton, buttonItem);

        defogButton = new Button(context, null, android.R.attr.textAppearanceButton);
        defogButton.setClickable(true);
        defogButton.setId(0x00202023);
        defogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the low-light handler, for mode 1: defog checked, the other two
                // plain, and the toggle button showing the defog drawable and label.
                listener.onModeSelected(1);
                mode = 1;
                lowLightButton.setBackgroundResource(R.drawable.play_p_filter_light);
                defogButton.setBackgroundResource(R.drawable.play_p_filter_defog_check);
                autoButton.setBackgroundResource(R.drawable.play_p_filter_auto);

                if (roiChecked)
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_defog_roi);
                else
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_defog_check);

                toggleButton.setText(R.string.RS_DEFOG);
            }
        });

        defogButton.setBackgroundResource(R.drawable.mint_p_smartfilter_button_defog);
        defogButton.setText(context.getString(R.string.RS_DEFOG));
        defogButton.setTextSize(8f);
        defogButton.setTextColor(Color.WHITE);
        defogButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        modeButtons.addView(defogButton, buttonItem);

        autoButton = new Button(context, null, android.R.attr.textAppearanceButton);
        autoButton.setClickable(true);
        autoButton.setId(0x00202022);
        autoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps for mode 0: auto checked, the other two plain, and the toggle button
                // showing the auto drawable and label.
                listener.onModeSelected(0);
                mode = 0;
                lowLightButton.setBackgroundResource(R.drawable.play_p_filter_light);
                defogButton.setBackgroundResource(R.drawable.play_p_filter_defog);
                autoButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);

                if (roiChecked)
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_roi);
                else
                    toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);

                toggleButton.setText(R.string.RS_AUTO);
            }
        });

        // Auto starts checked to match mode 0. The other two start with their mint drawables,
        // which reset also restores.
        autoButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);
        autoButton.setText(context.getString(R.string.RS_AUTO));
        autoButton.setTextSize(8f);
        autoButton.setTextColor(Color.WHITE);
        autoButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        modeButtons.addView(autoButton, buttonItem);

        LinearLayout.LayoutParams toggleContainerItem = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

        // Bottom row that stays visible when the other groups collapse, so the toggle button can
        // always reopen them.
        toggleRow = new LinearLayout(context);
        toggleRow.setId(0x00101015);
        toggleRow.setBackgroundResource(R.drawable.play_p_filter_back);
        container.addView(toggleRow, toggleContainerItem);

        toggleButton = new Button(context, null, android.R.attr.textAppearanceButton);
        toggleButton.setId(0x00202021);
        toggleButton.setClickable(true);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses or expands the ROI and mode groups together. pendingHide records which
                // way the next press goes.
                if (pendingHide) {
                    modeContainer.setVisibility(View.GONE);
                    roiContainer.setVisibility(View.GONE);
                    pendingHide = false;
                } else {
                    modeContainer.setVisibility(View.VISIBLE);
                    roiContainer.setVisibility(View.VISIBLE);
                    pendingHide = true;
                }
            }
        });

        toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);
        toggleButton.setText(context.getString(R.string.RS_AUTO));
        toggleButton.setTextSize(8f);
        toggleButton.setTextColor(Color.WHITE);
        toggleButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        toggleRow.addView(toggleButton, toggleContainerItem);
        // rl wraps container and is the only direct child of this view.
        rl.addView(container);
        addView(rl);
    }

    public void applyRoiState(boolean roiState) {
        // Collapses the ROI and mode groups if they are showing, the same as one toggle press.
        // When roiState is true it also clears roiChecked and gives roiContainer its plain
        // background. It calls no listener method, and a false roiState changes nothing beyond the
        // collapse.
        if (pendingHide) {
            modeContainer.setVisibility(View.GONE);
            roiContainer.setVisibility(View.GONE);
            pendingHide = false;
        }
        if (roiState) {
            roiContainer.setBackgroundResource(R.drawable.play_p_filter_back);
            roiChecked = false;
        }
    }

    public void reset() {
        // Returns the widgets and fields to their construction state (mode 0, ROI off, groups
        // expanded), except that the slider goes to 100 instead of the constructor's value. It
        // then hides the whole view. setProgress may reach the listener's onProgressChanged, but
        // no mode or ROI callback is sent.
        roiContainer.setBackgroundResource(R.drawable.play_p_filter_back);
        roiChecked = false;
        lowLightButton.setBackgroundResource(R.drawable.mint_p_smartfilter_button_light);
        defogButton.setBackgroundResource(R.drawable.mint_p_smartfilter_button_defog);
        autoButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);
        toggleButton.setBackgroundResource(R.drawable.play_p_filter_auto_check);
        toggleButton.setText(R.string.RS_AUTO);
        seekBar.setProgress(100);
        modeContainer.setVisibility(View.VISIBLE);
        roiContainer.setVisibility(View.VISIBLE);
        pendingHide = true;
        roiChecked = false;
        mode = 0;
        setPanelVisible(false);
    }

    public void setPanelVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden panel takes no layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * onModeSelected receives 0, 1 or 2 from the mode buttons, and onProgressChanged receives
     * slider values from 0 to 200. Successive ROI button presses alternate between onRoiToggled
     * and onRoiCleared.
     */
    public interface FilterListener {
        void onModeSelected(int mode);
        void onProgressChanged(int progress);
        void onRoiToggled();
        void onRoiCleared();
    }
}
