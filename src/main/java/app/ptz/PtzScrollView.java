/*
 * Hosts a single PtzScrollContent in a transparent container that scrolls horizontally, and
 * forwards every setter and getter to it unchanged. The content is created once in the constructor
 * and never replaced, so each call reaches the same instance. The only behaviour of its own is in
 * setVisibility, which calls hideMenu(false) on the content whenever the container becomes
 * INVISIBLE or GONE.
 */
package app.ptz;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;

public class PtzScrollView extends HorizontalScrollView {
	// --------------------------------------------------------------------------------------------------------------
	// Members
	// --------------------------------------------------------------------------------------------------------------
	private PtzScrollContent scrollContent = null;
	
	// --------------------------------------------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------------------------------------------
	public PtzScrollView(Context context) {
		super(context);
		
		// HorizontalScrollView takes only one direct child, so PtzScrollContent is that child and
		// any further views have to go inside it.
		scrollContent = new PtzScrollContent(context);
		addView(scrollContent);
		// 0x00000000 is ARGB with zero alpha, which gives a fully transparent background.
		setBackgroundColor(0x00000000);
	}
	
	// --------------------------------------------------------------------------------------------------------------
	// PtzScrollContent delegation
	// --------------------------------------------------------------------------------------------------------------
	public void setSpeed(int speed) {
		// Each delegating method passes its argument or result straight through and keeps no state
		// here, so the content's own rules apply.
		scrollContent.setSpeed(speed);
	}
	
	public void setArrowShown(boolean isShown) {
		scrollContent.setArrowShown(isShown);
	}
	
	public void setPresetShown(boolean isShown) {
		scrollContent.setPresetShown(isShown);
	}
	
	public void setZoomShown(boolean isShown) {
		scrollContent.setZoomShown(isShown);
	}
	
	public void setIrisShown(boolean isShown) {
		scrollContent.setIrisShown(isShown);
	}
	
	public void setFocusShown(boolean isShown) {
		scrollContent.setFocusShown(isShown);
	}
	
	public void setAutoFocusShown(boolean isShown) {
		scrollContent.setAutoFocusShown(isShown);
	}
	
	public ToolbarButton getAbsoluteMoveButton() {
		return scrollContent.getAbsoluteMoveButton();
	}
	
	public ToolbarButton getAutoFocusButton() {
		return scrollContent.getAutoFocusButton();
	}
	
	public ToolbarButton getDirectionButton() {
		return scrollContent.getDirectionButton();
	}
	
	public ToolbarButton getFocusInButton() {
		return scrollContent.getFocusInButton();
	}
	
	public ToolbarButton getFocusOutButton() {
		return scrollContent.getFocusOutButton();
	}
	
	public ToolbarButton getIrisCloseButton() {
		return scrollContent.getIrisCloseButton();
	}
	
	public ToolbarButton getIrisOpenButton() {
		return scrollContent.getIrisOpenButton();
	}
	
	/**
	 * The listener comes from the content, so it reflects whatever the content holds.
	 */
	public OnClickListener getOnClickListener() {
		return scrollContent.getOnClickListener();
	}
	
	public ToolbarButton getPresetButton() {
		return scrollContent.getPresetButton();
	}
	
	public ToolbarButton getZoomInButton() {
		return scrollContent.getZoomInButton();
	}
	
	public ToolbarButton getZoomOutButton() {
		return scrollContent.getZoomOutButton();
	}
	
	public void setAbsoluteMoveShown(boolean isShown) {
		scrollContent.setAbsoluteMoveShown(isShown);
	}
	
	/**
	 * Selection callbacks are registered on the content; the scroll view adds none of its own.
	 */
	public void setOnToolbarSelectedListener(SegmentedButtonBar.OnToolbarSelectedListener selectedListener) {
		scrollContent.setOnToolbarSelectedListener(selectedListener);
	}
	
	// --------------------------------------------------------------------------------------------------------------
	// Override super
	// --------------------------------------------------------------------------------------------------------------
	@Override
	public void setVisibility(int visibility) {
		// Set visibility
		super.setVisibility(visibility);
		
		// Hide PTZ menu if view is not visible
		if (visibility != View.VISIBLE) {
			// Any value other than VISIBLE, meaning INVISIBLE or GONE, closes the menu after the
			// container's own state has changed; becoming visible again does not reopen it.
			scrollContent.hideMenu(false);
		}
	}
}
