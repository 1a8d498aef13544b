/*
 * Holds the seven playback buttons in one row and, above them, a PTZ strip that shares the row's
 * listener. Clicks pass through handleButtonClick, which updates the seek speed before the base
 * class handles them. clickButtonById reaches both the row and the strip. The setters only switch
 * buttons on, off, shown or hidden.
 */
package app.event.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

import app.ptz.PtzScrollView;
import app.util.DisplayUtils;

/**
 * Playback row: skip back, step back, rewind, play/pause, fast forward, step forward, skip forward; above it
 * the PTZ function strip while PTZ is on. Repeated rewind / fast forward presses step up the seek speed.
 */
class TopToolbar extends SegmentedButtonBar {
	static final int SKIP_BACKWARD = 11213611;
	static final int STEP_BACKWARD = 11213612;
	static final int REWIND = 11213613;
	static final int PLAY = 11213614;
	static final int FAST_FORWARD = 11213615;
	static final int STEP_FORWARD = 11213616;
	static final int SKIP_FORWARD = 11213617;
	/**
	 * The order here must match the order of the add calls, and its length sets how many widths
	 * the screen is split into.
	 */
	private static final int[] BUTTON_IDS = { SKIP_BACKWARD, STEP_BACKWARD, REWIND, PLAY, FAST_FORWARD, STEP_FORWARD, SKIP_FORWARD };
	private static final int PLAY_GROUP = 1;

	private final PtzScrollView ptzStrip;
	private SeekSpeed seekSpeed = SeekSpeed.PLAY;

	TopToolbar(Context context) {
		super(context);
		// Vertical, so the strip added at index 0 sits above the button row.
		setOrientation(LinearLayout.VERTICAL);
		int text = R.color.mint_default_btn_text;
		addTextButton(SKIP_BACKWARD, 0, false, context.getString(R.string.RS_TB_SKIP_BACKWARD), text);
		addTextButton(STEP_BACKWARD, 0, false, context.getString(R.string.RS_TB_STEP_BACKWARD), text);
		addTextButton(REWIND, 0, false, context.getString(R.string.RS_TB_REWIND), text);
		addFullTextButton(PLAY, 0, true, context.getString(R.string.RS_TB_PLAY_PAUSE), text, true, PLAY_GROUP);
		addTextButton(FAST_FORWARD, 0, false, context.getString(R.string.RS_TB_FAST_FORWARD), text);
		addTextButton(STEP_FORWARD, 0, false, context.getString(R.string.RS_TB_STEP_FORWARD), text);
		addTextButton(SKIP_FORWARD, 0, false, context.getString(R.string.RS_TB_SKIP_FORWARD), text);
		ptzStrip = new PtzScrollView(context);
		// Hidden until setPtzStripShown(true).
		ptzStrip.setVisibility(View.GONE);
		layoutForOrientation(getResources().getConfiguration().orientation);
	}

	@Override
	protected void handleButtonClick(ToolbarButton to, ToolbarButton from) {
		switch (to.getId()) {
			case REWIND:
				// A rewind press while already rewinding steps with previous(); from any other
				// state it starts at REWIND.
				seekSpeed = seekSpeed.isRewind() ? seekSpeed.previous() : SeekSpeed.REWIND;
				break;
			case FAST_FORWARD:
				// A fast forward press while already going forward steps with next(); from any
				// other state it starts at FASTFORWARD.
				seekSpeed = seekSpeed.isForward() ? seekSpeed.next() : SeekSpeed.FASTFORWARD;
				break;
			default:
				// Any other button, including play, returns the speed to normal play.
				seekSpeed = SeekSpeed.PLAY;
				break;
		}
		// The speed is set before the base class handles the click, so getSeekSpeed already
		// returns the new value then.
		super.handleButtonClick(to, from);
	}

	/** SEARCH_SPEED of the last rewind / fast forward press (±20, ±40, ±160). */
	int getSeekSpeed() {
		return seekSpeed.getSpeed();
	}

	PtzScrollView getToolbarPtz() {
		return ptzStrip;
	}

	@Override
	public void setOnToolbarSelectedListener(OnToolbarSelectedListener listener) {
		super.setOnToolbarSelectedListener(listener);
		// The strip reports its buttons through the same listener as the row.
		ptzStrip.setOnToolbarSelectedListener(listener);
	}

	/** Clicks a playback button or a PTZ strip button. */
	@Override
	public void clickButtonById(int id) {
		if (getButtonById(id) != null) {
			super.clickButtonById(id);
		} else {
			// Ids not in the row are matched only against the strip's direction button; any other
			// id does nothing.
			ToolbarButton button = ptzStrip.getDirectionButton();
			if (button != null && button.getId() == id) {
				// The strip's own click listener is called directly, as if the button were tapped.
				ptzStrip.getOnClickListener().onClick(button);
			}
		}
	}

	void setPtzStripShown(boolean shown) {
		ptzStrip.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/** Lays the row out again for the screen width of the new orientation. */
	void layoutForOrientation(int orientation) {
		layoutButtons(calculateButtonWidth(DisplayUtils.getScreenWidth(), BUTTON_IDS.length, 0), DisplayUtils.dipToPixels(48), 0);
		// Index 0 keeps the strip above the buttons.
		addView(ptzStrip, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	void setButtonsShown(boolean shown) {
		for (int id : BUTTON_IDS) {
			// GONE, so a hidden row takes no space and only the strip remains.
			setButtonVisibility(id, shown ? View.VISIBLE : View.GONE);
		}
	}

	void setSkipBackwardEnabled(boolean enabled) {
		setButtonEnabled(SKIP_BACKWARD, enabled);
	}

	void setStepBackwardEnabled(boolean enabled) {
		setButtonEnabled(STEP_BACKWARD, enabled);
	}

	void setRewindEnabled(boolean enabled) {
		setButtonEnabled(REWIND, enabled);
	}

	void setPlayEnabled(boolean enabled) {
		setButtonEnabled(PLAY, enabled);
	}

	void setFastForwardEnabled(boolean enabled) {
		setButtonEnabled(FAST_FORWARD, enabled);
	}

	void setStepForwardEnabled(boolean enabled) {
		setButtonEnabled(STEP_FORWARD, enabled);
	}

	void setSkipForwardEnabled(boolean enabled) {
		setButtonEnabled(SKIP_FORWARD, enabled);
	}

	/** Shows play/pause as playing (selected) or paused without telling the listener. */
	void setPlaying(boolean playing) {
		ToolbarButton button = getButtonById(PLAY);
		button.setSelected(playing);
		// Clearing the group when paused leaves no button of PLAY_GROUP selected.
		setGroupSelection(PLAY_GROUP, playing ? button : null);
	}

	// PTZ strip functions
	void setArrowShown(boolean shown) {
		ptzStrip.setArrowShown(shown);
	}

	void setAbsoluteMoveShown(boolean shown) {
		ptzStrip.setAbsoluteMoveShown(shown);
	}

	void setAutoFocusShown(boolean shown) {
		ptzStrip.setAutoFocusShown(shown);
	}

	void setLensShown(boolean shown) {
		// Focus and iris are always shown or hidden together.
		ptzStrip.setFocusShown(shown);
		ptzStrip.setIrisShown(shown);
	}

	void setZoomShown(boolean shown) {
		ptzStrip.setZoomShown(shown);
	}

	void setPresetShown(boolean shown) {
		ptzStrip.setPresetShown(shown);
	}

	void setPtzEnabled(boolean enabled) {
		ptzStrip.setEnabled(enabled);
		// Each of these ten strip buttons follows the strip's enabled state.
		for (ToolbarButton button : new ToolbarButton[] { ptzStrip.getDirectionButton(), ptzStrip.getPresetButton(),
				ptzStrip.getZoomInButton(), ptzStrip.getZoomOutButton(), ptzStrip.getFocusInButton(), ptzStrip.getFocusOutButton(),
				ptzStrip.getIrisOpenButton(), ptzStrip.getIrisCloseButton(), ptzStrip.getAutoFocusButton(), ptzStrip.getAbsoluteMoveButton() }) {
			button.setEnabled(enabled);
		}
	}
}
