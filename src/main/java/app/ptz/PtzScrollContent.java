/*
 * Builds a horizontal bar of ten PTZ function buttons on top of SegmentedButtonBar and exposes
 * them by fixed ids. Callers show or hide groups of buttons (zoom, focus and iris each hide both
 * buttons of their pair together), fetch single buttons to attach behaviour, select a button as a
 * click would, or clear the selection. Every later call finds its button by one of the id
 * constants, so these ids tie the constructor's additions to all the other methods.
 */
package app.ptz;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

import app.util.DisplayUtils;

/**
 * Row of PTZ function buttons: arrow (toggles the arrow pad), preset, zoom, focus, iris, auto focus and
 * absolute move.
 */
public class PtzScrollContent extends SegmentedButtonBar {
	/**
	 * Button ids handed to SegmentedButtonBar; each must stay distinct, since every visibility
	 * change, lookup and click below finds its button only by this id.
	 */
	static final int ARROW = 11213310;
	static final int PRESET = 11213330;
	static final int ZOOM_IN = 11213331;
	static final int ZOOM_OUT = 11213332;
	static final int FOCUS_NEAR = 11213333;
	static final int FOCUS_FAR = 11213334;
	static final int IRIS_OPEN = 11213335;
	static final int IRIS_CLOSE = 11213336;
	static final int AUTO_FOCUS = 11213337;
	static final int ABSOLUTE_MOVE = 11213339;

	public PtzScrollContent(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		int text = R.color.mint_default_btn_text;
		// The arrow button is the only one added with the flags true, true and 1; every other
		// button passes false, false and 0.
		addFullTextButton(ARROW, R.drawable.mint_l_ptz_8arrow, true, context.getString(R.string.RS_TB_ARROW), text, true, 1);
		addFullTextButton(PRESET, R.drawable.mint_l_ptz_preset, false, context.getString(R.string.RS_PRESET), text, false, 0);
		addFullTextButton(ZOOM_IN, R.drawable.mint_p_ptz_zoom_in, false, context.getString(R.string.RS_TB_ZOOM_IN), text, false, 0);
		addFullTextButton(ZOOM_OUT, R.drawable.mint_p_ptz_zoom_out, false, context.getString(R.string.RS_TB_ZOOM_OUT), text, false, 0);
		addFullTextButton(FOCUS_NEAR, R.drawable.mint_p_ptz_focus_in, false, context.getString(R.string.RS_TB_FOCUS_NEAR), text, false, 0);
		addFullTextButton(FOCUS_FAR, R.drawable.mint_p_ptz_focus_out, false, context.getString(R.string.RS_TB_FOCUS_FAR), text, false, 0);
		addFullTextButton(IRIS_OPEN, R.drawable.mint_p_ptz_iris_open, false, context.getString(R.string.RS_TB_IRIS_OPEN), text, false, 0);
		addFullTextButton(IRIS_CLOSE, R.drawable.mint_p_ptz_iris_close, false, context.getString(R.string.RS_TB_IRIS_CLOSE), text, false, 0);
		addFullTextButton(AUTO_FOCUS, R.drawable.mint_p_ptz_autofocus, false, context.getString(R.string.RS_TB_AUTO_FOCUS), text, false, 0);
		// Absolute move is the only button added with drawable id 0.
		addFullTextButton(ABSOLUTE_MOVE, 0, false, context.getString(R.string.RS_TB_ABSOLUTE_MOVE), text, false, 0);
		// Runs after all ten buttons are added, with sizes converted from dp to pixels for the
		// screen density.
		layoutButtons(DisplayUtils.dipToPixels(64), DisplayUtils.dipToPixels(56), 0);
	}

	/** Selects the function button with that id, as a click on it would. */
	public void setSpeed(int buttonId) {
		clickButtonById(buttonId);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button gives up its space and the remaining buttons
	 * close up.
	 */
	private void setShown(int id, boolean isShown) {
		setButtonVisibility(id, isShown ? View.VISIBLE : View.GONE);
	}

	public void setArrowShown(boolean isShown) {
		setShown(ARROW, isShown);
	}

	public void setPresetShown(boolean isShown) {
		setShown(PRESET, isShown);
	}

	/**
	 * Zoom in and zoom out are always shown or hidden together; setIrisShown and setFocusShown do
	 * the same for their pairs.
	 */
	public void setZoomShown(boolean isShown) {
		setShown(ZOOM_IN, isShown);
		setShown(ZOOM_OUT, isShown);
	}

	public void setIrisShown(boolean isShown) {
		setShown(IRIS_OPEN, isShown);
		setShown(IRIS_CLOSE, isShown);
	}

	public void setFocusShown(boolean isShown) {
		setShown(FOCUS_NEAR, isShown);
		setShown(FOCUS_FAR, isShown);
	}

	public void setAutoFocusShown(boolean isShown) {
		setShown(AUTO_FOCUS, isShown);
	}

	public void setAbsoluteMoveShown(boolean isShown) {
		setShown(ABSOLUTE_MOVE, isShown);
	}

	/**
	 * Each getter returns the button registered under its id in the constructor;
	 * getDirectionButton maps to ARROW.
	 */
	public ToolbarButton getAbsoluteMoveButton() {
		return getButtonById(ABSOLUTE_MOVE);
	}

	public ToolbarButton getAutoFocusButton() {
		return getButtonById(AUTO_FOCUS);
	}

	public ToolbarButton getDirectionButton() {
		return getButtonById(ARROW);
	}

	public ToolbarButton getFocusInButton() {
		return getButtonById(FOCUS_NEAR);
	}

	public ToolbarButton getFocusOutButton() {
		return getButtonById(FOCUS_FAR);
	}

	public ToolbarButton getIrisCloseButton() {
		return getButtonById(IRIS_CLOSE);
	}

	public ToolbarButton getIrisOpenButton() {
		return getButtonById(IRIS_OPEN);
	}

	public ToolbarButton getPresetButton() {
		return getButtonById(PRESET);
	}

	public ToolbarButton getZoomInButton() {
		return getButtonById(ZOOM_IN);
	}

	public ToolbarButton getZoomOutButton() {
		return getButtonById(ZOOM_OUT);
	}

	/** Drops the selection (the arrow pad mode) without telling the listener. */
	public void hideMenu(boolean animate) {
		clearSelection(false);
	}
}
