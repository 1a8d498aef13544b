/*
 * Builds a horizontal bar of ToolbarButton views in which buttons sharing a group number behave
 * like segmented choices. A subclass adds buttons through the protected add methods, which record
 * each button's list position by id and register its group with no selection; layoutButtons then
 * attaches them, equally weighted, to a freshly built inner LinearLayout. Every button shares one
 * click listener, which finds the group's currently selected button and passes both buttons to
 * handleButtonClick; that updates the buttons' selected flags and the group map, then notifies the
 * listener. Buttons must be added before layoutButtons, and setInnerBackground and
 * updateInnerLayout need the inner layout that layoutButtons creates.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Toolbar of buttons laid out in a row, with one selected button per group
 */

public class SegmentedButtonBar extends LinearLayout {
    /**
     * Callback that receives the view id of the button whose selection changed.
     */
    public interface OnToolbarSelectedListener {
        public void onItemSelected(int id);

        public void onItemDeselected(int id);
    }

    private OnToolbarSelectedListener selectedListener = null;
    // button id -> position in buttons
    private Map<Integer, Integer> positionById = new TreeMap<Integer, Integer>();
    /**
     * Buttons in the order they were added; the values in positionById index into this list.
     */
    private ArrayList<ToolbarButton> buttons = new ArrayList<ToolbarButton>();
    /**
     * Stays null until layoutButtons runs; each call to it replaces it with a new layout.
     */
    private LinearLayout innerLayout = null;
    private int buttonHeight = LayoutParams.WRAP_CONTENT;
    private int buttonPadding = 0;
    // group -> id of the selected button, -1 when none
    private Map<Integer, Integer> groupSelection = new TreeMap<Integer, Integer>();

    /**
     * Used to build every button and each new inner layout.
     */
    Context context = null;

    public SegmentedButtonBar(Context context) {
        super(context);
        this.context = context;
        setId(11213000);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Only creates and registers the button; it is not attached to any layout until layoutButtons
     * runs. Adding an id twice repoints positionById to the newer button, while the older one
     * stays in the list.
     */
    private void addButton(Context context, int id, int imageId, boolean selectable,
                           boolean hasText, String text, int textColorId, boolean toggleable, int group) {
        ToolbarButton btn = new ToolbarButton(context);
        btn.setId(id);
        ToolbarButton.ButtonParams viewParams = new ToolbarButton.ButtonParams();
        viewParams.toggleable = toggleable;
        viewParams.selectable = selectable;
        viewParams.imageResId = imageId;
        viewParams.textColorResId = textColorId;
        viewParams.hasText = hasText;
        viewParams.text = text;
        viewParams.fontStyle = 0;
        viewParams.group = group;
        btn.setPadding(0, 0, 0, 0);
        btn.setButtonParams(viewParams);
        btn.setOnClickListener(onClickListener);
        // Registers a new group with -1 (nothing selected), so getSelectedButtonInGroup later
        // finds a key for it.
        if (!groupSelection.containsKey(group))
            groupSelection.put(group, -1);
        positionById.put(id, buttons.size());
        buttons.add(btn);
    }

    /**
     * Image-only, non-toggleable, in the shared group 0 used by all ungrouped buttons.
     */
    protected void addImageButton(int resourceId, int imageId, boolean selectable) {
        addButton(context, resourceId, imageId, selectable, false, "", 0, false, 0);
    }

    protected void addGroupedImageButton(int resourceId, int imageId,
                                         boolean selectable, int group) {
        addButton(context, resourceId, imageId, selectable, false, "", 0, false, group);
    }

    protected void addTextButton(int resourceId, int imageId, boolean selectable,
                                 String text, int textColorId) {
        addButton(context, resourceId, imageId, selectable, true, text, textColorId, false, 0);
    }

    protected void addFullTextButton(int resourceId, int imageId, boolean selectable,
                                     String text, int textColorId, boolean toggleable, int group) {
        addButton(context, resourceId, imageId, selectable, true, text, textColorId, toggleable,
                group);
    }

    protected void addStatefulButton(int resourceId, int imageId, boolean selectable,
                                     boolean toggleable) {
        addButton(context, resourceId, imageId, selectable, false, "", 0, toggleable, 0);
    }

    /**
     * Returns the live list, so changes made through it affect the bar.
     */
    protected ArrayList<ToolbarButton> getBtnList() {
        return buttons;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public OnToolbarSelectedListener getOnToolbarSelectedListener() {
        return selectedListener;
    }

    /**
     * Clears the group map but not the buttons' own selected flags.
     */
    protected void layoutButtons(int buttonWidth, int buttonHeight, int buttonBoxPadding) {
        this.buttonHeight = buttonHeight;
        this.buttonPadding = buttonBoxPadding;
        resetGroupSelection();
        // Buttons are detached from the old inner layout first because a view can have only one
        // parent; otherwise adding them to the new layout would throw.
        if (innerLayout != null)
            innerLayout.removeAllViews();
        removeAllViews();
        innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                this.buttonHeight);
        params.setMargins(buttonPadding, 0, buttonPadding, 0);
        addView(innerLayout, params);
        Iterator<ToolbarButton> itr = buttons.iterator();
        while (itr.hasNext()) {
            ToolbarButton btn = itr.next();
            // Every button gets weight 1, so any space beyond the given widths is shared evenly.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(buttonWidth,
                    LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER;
            param.weight = 1;
            innerLayout.addView(btn, param);
        }
    }

    /**
     * Splits the width left after padding on both sides, e.g. 500 wide with padding 10 and 4
     * buttons gives 480 / 4 = 120. If the padding uses up all the width, it falls back to
     * WRAP_CONTENT; a zero count with positive width throws ArithmeticException.
     */
    protected int calculateButtonWidth(int toolBarWidth, int buttonsCount, int boxPadding) {
        int totalWidth = toolBarWidth - 2 * boxPadding;
        if (totalWidth > 0)
            return totalWidth / buttonsCount;
        else
            return LayoutParams.WRAP_CONTENT;
    }

    /**
     * A toggleable button flips its current state and ignores select; a button that is neither
     * toggleable nor selectable is left unchanged; any other takes select as given. Null is
     * ignored.
     */
    protected void updateSelection(ToolbarButton btn, boolean select) {
        boolean selected = select;
        if (btn != null) {
            if (btn.isToggleable()) {
                selected = !btn.isSelected();
            } else if (!btn.isSelectable()) {
                return;
            }
            btn.setSelected(selected);
        }
    }

    /**
     * Keeps every group key but marks it as having no selection.
     */
    protected void resetGroupSelection() {
        for (Map.Entry<Integer, Integer> entry : groupSelection.entrySet())
            entry.setValue(-1);
    }

    /**
     * Runs the same path as a tap, including the listener callbacks; unknown ids are ignored.
     */
    public void clickButtonById(int id) {
        ToolbarButton btn = getButtonById(id);
        if (btn != null)
            onClickListener.onClick(btn);
    }

    /**
     * Passing null to setGroupSelection empties the group. Because updateSelection flips
     * toggleable buttons, the listener reports the button's new state, so a toggleable button that
     * was off is reported as selected.
     */
    protected void deselectButton(ToolbarButton btn) {
        updateSelection(btn, false);
        setGroupSelection(btn != null ? btn.getGroup() : 0, null);
        if (selectedListener != null) {
            if (!btn.isToggleable() || !btn.isSelected())
                selectedListener.onItemDeselected(btn.getId());
            else {
                selectedListener.onItemSelected(btn.getId());
            }
        }
    }

    /**
     * With trigger false, flags are cleared without any callbacks; callbacks fire only for buttons
     * that were selected.
     */
    public void clearSelection(boolean trigger) {
        resetGroupSelection();
        Iterator<ToolbarButton> itr = buttons.iterator();
        while (itr.hasNext()) {
            ToolbarButton btn = itr.next();
            if (btn.isSelected()) {
                btn.setSelected(false);
                if (selectedListener != null && trigger)
                    selectedListener.onItemDeselected(btn.getId());
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than portrait and landscape cause no relayout.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relayout();
        }
    }

    /**
     * Ids that were never added are ignored.
     */
    protected void setButtonEnabled(int id, boolean enabled) {
        Integer pos = positionById.get(id);
        if (pos == null)
            return;
        ToolbarButton btn = buttons.get(pos);
        btn.setEnabled(enabled);
    }

    public ToolbarButton getButtonById(int id) {
        Integer pos = positionById.get(id);
        if (pos != null)
            return buttons.get(pos);
        else
            return null;
    }

    /**
     * The group must already be registered by an added button; an absent key unboxes null and
     * throws NullPointerException.
     */
    protected ToolbarButton getSelectedButtonInGroup(int group) {
        int id = groupSelection.get(group);
        return id == -1 ? null : buttons.get(positionById.get(id));
    }

    protected void setBackground(int imageId) {
        setBackgroundResource(imageId);
    }

    /**
     * Requires that layoutButtons has already built the inner layout.
     */
    protected void setInnerBackground(int imageId) {
        innerLayout.setBackgroundResource(imageId);
    }

    public void setOnToolbarSelectedListener(OnToolbarSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Example: group 1 has A selected and B is tapped. A is not toggleable, so A is deselected,
     * the group becomes -1 and onItemDeselected(A) fires; B is then selected, recorded for the
     * group, and onItemSelected(B) fires. Tapping A while it is selected goes to deselectButton
     * instead. A toggleable previous button keeps its state.
     */
    protected void handleButtonClick(ToolbarButton to, ToolbarButton from) {
        if (from != null && from.getId() == to.getId())
            deselectButton(to);
        else {
            if (from != null && !from.isToggleable())
                deselectButton(from);
            updateSelection(to, true);
            setGroupSelection(to.getGroup(), to);
            if (selectedListener != null) {
                if (!to.isToggleable() || to.isSelected())
                    selectedListener.onItemSelected(to.getId());
                else {
                    selectedListener.onItemDeselected(to.getId());
                }
            }
        }
    }

    protected void setGroupSelection(int group, ToolbarButton btn) {
        // Non-selectable buttons are never recorded, so they never become the previous selection
        // for their group.
        int btnId = btn != null && btn.isSelectable() ? btn.getId() : -1;
        groupSelection.put(group, btnId);
    }

    /**
     * Gives the inner layout an explicit width in place of MATCH_PARENT; innerLayout must already
     * exist.
     */
    protected void updateInnerLayout(int innerWidth, int buttonHeight, int buttonPadding) {
        this.buttonHeight = buttonHeight;
        this.buttonPadding = buttonPadding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(innerWidth,
                this.buttonHeight);
        params.setMargins(buttonPadding, 0, buttonPadding, 0);
        innerLayout.setLayoutParams(params);
    }

    /**
     * Ids that were never added are ignored.
     */
    protected void setButtonVisibility(int buttonID, int visibility) {
        Integer pos = positionById.get(buttonID);
        if (pos == null)
            return;
        ToolbarButton btn = buttons.get(pos);
        btn.setVisibility(visibility);
    }

    private void relayout() {
    }

    /**
     * One listener is shared by every button, so all taps pass through the same group lookup.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast assumes this listener is only set on ToolbarButton views, as addButton
            // does.
            ToolbarButton to = (ToolbarButton) v;
            // button currently selected in the clicked button's group
            ToolbarButton from = getSelectedButtonInGroup(to != null ? to.getGroup()
                    : 0);
            handleButtonClick(to, from);
        }
    };
}
