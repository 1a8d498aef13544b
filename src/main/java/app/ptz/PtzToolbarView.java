/*
 * Builds a PTZ toolbar strip: a toggle button that opens and closes arrow and preset buttons, plus
 * eight function buttons when ScreenScaler.OemFeatures.isInitOem() is true. Every click goes to
 * the PtzToolbarListener, which also controls visibility, because each child overrides
 * setVisibility to turn any request into GONE when its function is not enabled. The selected
 * states of PtzToolbar and Arrow live in both the buttons and the listener: hiding the strip
 * writes the button states to the listener, and showing it reads them back. The layout is vertical
 * with the toggle first for generic or Hdpro devices without init OEM, and otherwise horizontal
 * with the toggle last.
 */
package app.ptz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.ViewAnimations;

import app.util.DisplayUtils;

public class PtzToolbarView extends LinearLayout {
	// -----------------------------------------------------------------------------------------------------------------
	// Classes
	// -----------------------------------------------------------------------------------------------------------------
	public static enum PtzFunction {
		/**
		 * Only PtzToolbar and Arrow have their selected state saved and restored here; the other
		 * values are used for dispatch and enabled checks.
		 */
		PtzToolbar,
		Arrow,
		Preset,
		ZoomIn,
		ZoomOut,
		IrisClose,
		IrisOpen,
		FocusNear,
		FocusFar,
		AutoFocus,
		AbsoluteMove;
	}
	
	/**
	 * isFunctionEnabled is asked on every child setVisibility call, including calls made inside
	 * the constructor, so the listener must answer before construction finishes; setFunctionState
	 * is called only when the strip is hidden.
	 */
	public static interface PtzToolbarListener {
		public void dispatchFunction(PtzFunction function);
		public boolean isFunctionEnabled(PtzFunction function);
		public boolean isFunctionSelected(PtzFunction function);
		public boolean isMoving();	
		public void setFunctionState(PtzFunction function, boolean enabled);
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------------------------------------------------
	private ImageButton toolbarButton = null;
	private ImageButton arrowButton = null;
	private ImageButton presetButton = null;
	private View.OnClickListener toolbarClickListener = null;
	private View.OnClickListener arrowClickListener = null;
	
	/**
	 * Null unless init OEM. Index i holds the button whose view id is i, from 0 for ZoomIn to 7
	 * for AbsoluteMove, so every use is guarded by the same isInitOem check.
	 */
	private ImageButton[] functionButtons = null;
	private View.OnClickListener functionClickListener = null;
	
	/**
	 * Read by the inner buttons' overrides; it is assigned before any button is created.
	 */
	public PtzToolbarListener controller;
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------------------------------------------
	public PtzToolbarView(Context context, PtzToolbarListener listener) {
		super(context);
		
		// Save
		this.controller = listener;
		
		// Create Arrow button
		arrowButton = new ImageButton(context) {
			// Requests such as VISIBLE or INVISIBLE become GONE while Arrow is disabled, so
			// callers can ask for VISIBLE without checking the listener first.
			@Override
			public void setVisibility(int v) {
				// Override setVisibility method to correct visibility according to current status
				if (PtzToolbarView.this.controller.isFunctionEnabled(PtzFunction.Arrow) == false) {
					v = View.GONE;
				}
				super.setVisibility(v);
			}
		};
		arrowButton.setImageResource(R.drawable.mint_l_ptz_8arrow);
		arrowButton.setBackgroundColor(0x00000000);
		arrowButton.setClickable(true);
		arrowButton.setFocusable(true);
		arrowButton.setSelected(false);
		arrowButton.setPadding(0, 0, 0, 0);
		arrowButton.setSoundEffectsEnabled(false);
		
		arrowClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.dispatchFunction(PtzFunction.Arrow);
				// The selected look is read back from the listener after dispatch, so the listener
				// decides whether a tap toggles the arrow.
				v.setSelected(controller.isFunctionSelected(PtzFunction.Arrow));
			}
		};
		arrowButton.setOnClickListener(arrowClickListener);
		
		// Layout parameter
		LinearLayout.LayoutParams arrowLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowLParams.gravity = Gravity.CENTER;
		arrowButton.setLayoutParams(arrowLParams);
		
		//-------------------------
		// Create Preset button
		presetButton = new ImageButton(context){
			@Override
			public void setVisibility(int v) {
				// Override setVisibility method to correct visibility according to current status
				if (PtzToolbarView.this.controller.isFunctionEnabled(PtzFunction.Preset) == false) {
					v = View.GONE;
				}
				super.setVisibility(v);
			}
		};
		presetButton.setBackgroundColor(0x00000000);
		presetButton.setImageResource(R.drawable.mint_l_ptz_preset);
		presetButton.setClickable(true);
		presetButton.setFocusable(true);
		presetButton.setSelected(false);
		presetButton.setPadding(0, 0, 0, 0);
		presetButton.setSoundEffectsEnabled(false);
		presetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preset only dispatches; its selected state is never changed here.
				controller.dispatchFunction(PtzFunction.Preset);
			}
		});
		
		// Layout parameter
		LinearLayout.LayoutParams presetLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		presetLParams.gravity = Gravity.CENTER;
		presetButton.setLayoutParams(presetLParams);
		
		//-------------------------
		// Create PTZ Toolbar button
		toolbarButton = new ImageButton(context) {
			// The toggle stays visible while Arrow, Preset, ZoomIn or ZoomOut is enabled or the
			// listener reports movement; with init OEM, the iris, focus, autofocus and absolute
			// move functions count too. For example, if only IrisOpen is enabled and init OEM is
			// false, the result is false, so any request becomes GONE.
			@Override
			public void setVisibility(int v) {
				// Override setVisibility method to correct visibility according to current status
				boolean visibility = 
					controller.isFunctionEnabled(PtzFunction.Arrow) ||
					controller.isFunctionEnabled(PtzFunction.Preset) ||
					controller.isFunctionEnabled(PtzFunction.ZoomIn) ||
					controller.isFunctionEnabled(PtzFunction.ZoomOut) || 
					controller.isMoving()
					;
					
				if (ScreenScaler.OemFeatures.isInitOem()) {
					visibility |= (
							controller.isFunctionEnabled(PtzFunction.IrisClose) || 
							controller.isFunctionEnabled(PtzFunction.IrisOpen) ||
							controller.isFunctionEnabled(PtzFunction.FocusNear) || 
							controller.isFunctionEnabled(PtzFunction.FocusFar) || 
							controller.isFunctionEnabled(PtzFunction.AutoFocus) || 
							controller.isFunctionEnabled(PtzFunction.AbsoluteMove));
				}
				
				if (visibility == false) {
					v = View.GONE;
				}
				super.setVisibility(v);
			}
		};		
		toolbarButton.setAdjustViewBounds(false);
		toolbarButton.setBackgroundColor(0x00000000);
		toolbarButton.setImageResource(R.drawable.mint_l_menu_ptz);
		toolbarButton.setClickable(true);
		toolbarButton.setFocusable(true);
		toolbarButton.setSelected(false);
		toolbarButton.setPadding(0, 0, 0, 0);
		toolbarButton.setSoundEffectsEnabled(false);
		toolbarClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is the inverse of the listener's current PtzToolbar state and is
				// set on the view before dispatch; it drives every show, hide and slide below.
				boolean isSelected = !controller.isFunctionSelected(PtzFunction.PtzToolbar);
				v.setSelected(isSelected);
				
				controller.dispatchFunction(PtzFunction.PtzToolbar);
				View presetButton = getPresetButton();
				if (isSelected == true) {
					presetButton.setVisibility(View.VISIBLE);
					getArrowButton().setVisibility(View.VISIBLE);
				}
				else {
					// INVISIBLE keeps the buttons' space while the slide runs, but their overrides
					// still turn disabled ones into GONE.
					presetButton.setVisibility(View.INVISIBLE);
					getArrowButton().setVisibility(View.INVISIBLE);
				}
				if (ScreenScaler.OemFeatures.isInitOem()) {
					// Indices 0 to 7 cover all eight function buttons, which exist only in this
					// mode.
					for (int i = 0; i <= 7; i++) {
						getFunctionButtons()[i].setVisibility((isSelected == true) ? View.VISIBLE : View.INVISIBLE);
					}
				}
				
				// Animate view
				if (!ScreenScaler.OemFeatures.isInitOem() && (ScreenScaler.OemCapabilities.isGenericOem() || ScreenScaler.OemCapabilities.isHdpro())) {
					// Vertical slides match the vertical layout chosen under the same condition
					// below. The last argument is a sequence number, 1 for the arrow and 2 for the
					// preset here, and the order is reversed in the horizontal branch.
					ViewAnimations.slideVertical(getArrowButton(), isSelected, 1);
					ViewAnimations.slideVertical(getPresetButton(), isSelected, 2);
				}
				else {
					ViewAnimations.slideHorizontal(getPresetButton(), isSelected, 1);
					ViewAnimations.slideHorizontal(getArrowButton(), isSelected, 2);
					
					if (ScreenScaler.OemFeatures.isInitOem()) {
						// seq starts at 2 and rises with i, so the function buttons get 2 to 9;
						// for example, i 0 gets 2 and i 7 gets 9.
						for (int i = 0, seq = 2; i <= 7; i++, seq++) {
							ViewAnimations.slideHorizontal(getFunctionButtons()[i], isSelected, seq);
						}
					}
				}
				if (!isSelected) {
					// Closing clears the arrow's look, and this unselected state is what gets
					// saved to the listener the next time the strip is hidden.
					getArrowButton().setSelected(false);
				}
			}
		};		
		toolbarButton.setOnClickListener(toolbarClickListener);
		
		// Layout parameter
		LinearLayout.LayoutParams toolbarLParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		toolbarLParams.gravity = Gravity.CENTER;
		toolbarButton.setLayoutParams(toolbarLParams);
		
		//-------------------------
		if (ScreenScaler.OemFeatures.isInitOem()) {
			// Created only with init OEM; otherwise functionButtons stays null.
			functionButtons = new ImageButton[8];
			functionClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PtzFunction function;
					// Ids 0 to 7 come from setId(i) below and must match the creation order; any
					// other id returns without dispatch.
					switch (v.getId()) {
					case 0: function = PtzFunction.ZoomIn; break;
					case 1: function = PtzFunction.ZoomOut; break;
					case 2: function = PtzFunction.IrisOpen; break;
					case 3: function = PtzFunction.IrisClose; break;
					case 4: function = PtzFunction.FocusNear; break;
					case 5: function = PtzFunction.FocusFar; break;
					case 6: function = PtzFunction.AutoFocus; break;
					case 7: function = PtzFunction.AbsoluteMove; break;
					default: return;
					}
					controller.dispatchFunction(function);
				}
			};
			
			for (int i = 0; i <= 7; i++) {
				PtzFunction function = null;
				int resId = 0;
				
				switch (i) {
				case 0:
					function = PtzFunction.ZoomIn;
					resId = R.drawable.mint_p_ptz_zoom_in;
					break;
				case 1:
					function = PtzFunction.ZoomOut;
					resId = R.drawable.mint_p_ptz_zoom_out;
					break;
				case 2:
					function = PtzFunction.IrisOpen;
					resId = R.drawable.mint_p_ptz_iris_open;
					break;
				case 3:
					function = PtzFunction.IrisClose;
					resId = R.drawable.mint_p_ptz_iris_close;
					break;
				case 4:
					function = PtzFunction.FocusNear;
					resId = R.drawable.mint_p_ptz_focus_in;
					break;
				case 5:
					function = PtzFunction.FocusFar;
					resId = R.drawable.mint_p_ptz_focus_out;
					break;
				case 6:
					function = PtzFunction.AutoFocus;
					resId = R.drawable.mint_p_ptz_autofocus;
					break;
				case 7:
					// AbsoluteMove gets no drawable, so resId stays 0 for it.
					function = PtzFunction.AbsoluteMove;
					break;
				}
				// A final copy is needed because function is reassigned in the switch, and the
				// anonymous class can only capture an effectively final local.
				final PtzFunction buttonFunction = function;
				ImageButton button = new ImageButton(context) {
					@Override
					public void setVisibility(int v) {
						if (controller.isFunctionEnabled(buttonFunction) == false) {
							v = View.GONE;
						}
						super.setVisibility(v);
					}
				};
				// These small ids are what the shared click listener switches on.
				button.setId(i);
				button.setImageResource(resId);
				button.setBackgroundColor(0x00000000);
				button.setClickable(true);
				button.setFocusable(true);
				button.setSelected(false);
				button.setPadding(0, 0, 0, 0);
				button.setSoundEffectsEnabled(false);
				button.setOnClickListener(functionClickListener);
				
				// Layout parameter
				LinearLayout.LayoutParams buttonLParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLParams.gravity = Gravity.CENTER;
				button.setLayoutParams(buttonLParams);
				
				// Save
				functionButtons[i] = button;
			}
		}
		
		//-------------------------
		// Layout parameter
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// RelativeLayout parameters: the strip is laid out for a RelativeLayout parent and pinned
		// to its top right corner.
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (!ScreenScaler.OemFeatures.isInitOem() && (ScreenScaler.OemCapabilities.isGenericOem() || ScreenScaler.OemCapabilities.isHdpro())) {
			// A 28 dp top and right margin, used only in the vertical case.
			int margin = DisplayUtils.dipToPixels(28);
			lParams.setMargins(0, margin, margin, 0);
		}
		this.setLayoutParams(lParams);
		this.setBackgroundColor(0x00000000);
		
		// Add views
		View lastButton = null;
		if (!ScreenScaler.OemFeatures.isInitOem() && (ScreenScaler.OemCapabilities.isGenericOem() || ScreenScaler.OemCapabilities.isHdpro())) {
			int margin = DisplayUtils.dipToPixels(4);
			// 4 dp of spacing goes on top in the vertical layout and on the right in the
			// horizontal one.
			arrowButton.setPadding(0, margin, 0, 0);
			presetButton.setPadding(0, margin, 0, 0);
			this.setOrientation(LinearLayout.VERTICAL);
			// Vertical order is toggle, then arrow, then preset, which is added through
			// lastButton.
			this.addView(toolbarButton);
			this.addView(arrowButton);
			lastButton = presetButton;
		}
		else {
			int margin = DisplayUtils.dipToPixels(4);
			arrowButton.setPadding(0, 0, margin, 0);
			presetButton.setPadding(0, 0, margin, 0);
			this.setOrientation(LinearLayout.HORIZONTAL);
			// Horizontal order is arrow, preset, the eight function buttons when present, and the
			// toggle last through lastButton.
			this.addView(arrowButton);
			this.addView(presetButton);
			
			if (ScreenScaler.OemFeatures.isInitOem()) {
				for (int i = 0; i <= 7; i++) {
					functionButtons[i].setPadding(0, 0, margin, 0);
					this.addView(functionButtons[i]);
				}
			}
				
			lastButton = toolbarButton;
		}
		this.addView(lastButton);
		// A new view starts VISIBLE, so this call passes the change check and runs the hiding
		// branch. That branch already calls isFunctionEnabled and writes the unselected PtzToolbar
		// and Arrow states to the listener.
		this.setVisibility(View.GONE);
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	// R & W methods
	// -----------------------------------------------------------------------------------------------------------------
	private ImageButton getArrowButton() {
		return arrowButton;
	}
	
	public void clickArrow() {
		// Runs the same path as a tap, including dispatch and the selected update.
		arrowClickListener.onClick(arrowButton);
	}
	
	private ImageButton getPresetButton() {
		return presetButton;
	}
	
	private ImageButton[] getFunctionButtons() {
		return functionButtons;
	}
	
	public void clickToolbar() {
		// Same as tapping the toggle: dispatch, show or hide, and the slide animations.
		toolbarClickListener.onClick(toolbarButton);
	}
	
	public void setImageResource(int resource) {
		// Replaces the toggle icon set in the constructor.
		toolbarButton.setImageResource(resource);
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Check visibility if it has changed
		if (visibility == getVisibility()) {
			return;
		}
		
		// Set visibility
		super.setVisibility(visibility);
		
		// Animation clear
		presetButton.clearAnimation();
		// Animations are cleared before the children change, so a slide started by the toggle does
		// not keep running over the new visibility.
		arrowButton.clearAnimation();
		if (ScreenScaler.OemFeatures.isInitOem()) {
			for (int i = 0; i <= 7; i++) {
				functionButtons[i].clearAnimation();
			}
		}
		
		// Restore selected state for toolbar
		if (visibility == View.VISIBLE) {
			// Showing restores both selected states from the listener, the reverse of the save in
			// the hiding branch.
			boolean isToolbarSelected = controller.isFunctionSelected(PtzFunction.PtzToolbar);
			boolean isArrowSelected = controller.isFunctionSelected(PtzFunction.Arrow);
			
			toolbarButton.setSelected(isToolbarSelected);
			arrowButton.setSelected(isArrowSelected);
			// VISIBLE is requested, but the toggle's override makes it GONE when none of its
			// functions is enabled and nothing is moving.
			toolbarButton.setVisibility(View.VISIBLE);
			
			// Show buttons
			if (isToolbarSelected == true) {
				presetButton.setVisibility(View.VISIBLE);
				arrowButton.setVisibility(View.VISIBLE);
				if (ScreenScaler.OemFeatures.isInitOem()) {
					for (int i = 0; i <= 7; i++) {
						functionButtons[i].setVisibility(View.VISIBLE);
					}
				}
			}
			// Hide buttons
			else {
				// A closed toolbar uses GONE here, not INVISIBLE as in the click handler, so these
				// buttons take no space.
				arrowButton.setVisibility(View.GONE);
				presetButton.setVisibility(View.GONE);
				if (ScreenScaler.OemFeatures.isInitOem()) {
					for (int i = 0; i <= 7; i++) {
						functionButtons[i].setVisibility(View.GONE);
					}
				}
			}
		}
		// Not visible: hide buttons and save selected state
		else {
			toolbarButton.setVisibility(View.GONE);
			presetButton.setVisibility(View.GONE);
			arrowButton.setVisibility(View.GONE);
			if (ScreenScaler.OemFeatures.isInitOem()) {
				for (int i = 0; i <= 7; i++) {
					functionButtons[i].setVisibility(View.GONE);
				}
			}
			// Selection does not depend on visibility, so reading it after hiding still gives the
			// state the user left, and saving it lets the next VISIBLE restore it.
			boolean isToolbarSelected = toolbarButton.isSelected();
			boolean isArrowSelected = arrowButton.isSelected();
			controller.setFunctionState(PtzFunction.PtzToolbar, isToolbarSelected);
			controller.setFunctionState(PtzFunction.Arrow, isArrowSelected);
		}
	}
}
