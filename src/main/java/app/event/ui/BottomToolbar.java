/*
 * Builds the five-button portrait bar with its fixed ids and lets the playback screen enable
 * buttons, show or hide PTZ, relabel the camera button and mark the layout button. Layout and PTZ
 * are added as full-text buttons, each in its own selection group; the other three are plain text
 * buttons.
 */
package app.event.ui;

import android.content.Context;
import android.view.View;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

import app.util.DisplayUtils;

/**
 * Portrait menu of the playback screen: layout (opens the layout row), event list, calendar, camera list and
 * PTZ / dewarp.
 */
class BottomToolbar extends SegmentedButtonBar {
	static final int LAYOUT = 11213511;
	static final int EVENT_LIST = 11213512;
	static final int CALENDAR = 11213513;
	static final int CAMERA_LIST = 11213514;
	static final int PTZ = 11213515;
	private static final int LAYOUT_GROUP = 1;
	private static final int PTZ_GROUP = 2;

	BottomToolbar(Context context) {
		super(context);
		int text = R.color.mint_default_btn_text;
		addFullTextButton(LAYOUT, 0, true, context.getString(R.string.RS_TB_LAYOUT), text, true, LAYOUT_GROUP);
		addTextButton(EVENT_LIST, 0, false, context.getString(R.string.RS_TB_EVENT_LIST), text);
		addTextButton(CALENDAR, 0, false, context.getString(R.string.RS_CALENDAR), text);
		addTextButton(CAMERA_LIST, 0, false, context.getString(R.string.RS_CAMERA), text);
		addFullTextButton(PTZ, R.drawable.mint_p_menu_ptz, true, context.getString(R.string.RS_TB_PTZ), text, true, PTZ_GROUP);
		// The 5 must match the number of buttons added above, so the screen width is split into
		// equal widths; the row is 56 dip high.
		layoutButtons(calculateButtonWidth(DisplayUtils.getScreenWidth(), 5, 0), DisplayUtils.dipToPixels(56), 0);
	}

	/** The PTZ / dewarp button, or null while it is not shown. */
	ToolbarButton getPtzButton() {
		ToolbarButton button = getButtonById(PTZ);
		// A button hidden by setPtzButtonVisible(false) is GONE, so callers get null instead of an
		// invisible button.
		return button != null && button.getVisibility() == View.VISIBLE ? button : null;
	}

	/** Marks the layout button (un)selected without telling the listener. */
	void setLayoutSelected(boolean selected) {
		ToolbarButton button = getButtonById(LAYOUT);
		button.setSelected(selected);
		// Passing null clears the group, so no layout button stays marked.
		setGroupSelection(LAYOUT_GROUP, selected ? button : null);
	}

	void setPtzButtonVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden PTZ button takes no room.
		setButtonVisibility(PTZ, visible ? View.VISIBLE : View.GONE);
	}

	void setEventListEnabled(boolean enabled) {
		setButtonEnabled(EVENT_LIST, enabled);
	}

	void setCalendarEnabled(boolean enabled) {
		setButtonEnabled(CALENDAR, enabled);
	}

	void setCameraListEnabled(boolean enabled) {
		setButtonEnabled(CAMERA_LIST, enabled);
	}

	void setLayoutEnabled(boolean enabled) {
		setButtonEnabled(LAYOUT, enabled);
	}

	void setCameraLabel(String label) {
		// The camera list button's text is replaced outright; it no longer shows the string set at
		// construction.
		getButtonById(CAMERA_LIST).setButtonText(label);
	}
}
