/*
 * Builds a PTZ camera control overlay. It holds a top, a sub and a bottom toolbar, and it adds a
 * center feedback view, a PTZ controller view and a landscape side button to a separate root
 * layout. Toolbar taps arrive through onItemSelected and onItemDeselected, which open or close the
 * sub toolbar, enter or leave PTZ mode and pass commands on to dispatchCommand. dispatchCommand
 * shows center feedback for movement commands, then forwards every command to the outer listener.
 * Portrait shows the bottom toolbar, and landscape hides it in favour of the side button.
 * onButtonPress and refreshState press buttons from code, routed to whichever control the current
 * orientation shows.
 */
package app.event.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import command.CommandListener;
import command.ToolbarHost;
import app.ptz.PtzButtonController;
import app.ptz.PtzControlView;
import app.ptz.PtzFlashView;
import app.ptz.PtzToolbarView;
import app.ptz.PtzToolbarView.PtzFunction;
import app.ptz.PtzToolbarView.PtzToolbarListener;
import app.util.DisplayUtils;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.activity.view.SegmentedButtonBar;
import com.zennenor.android.rasmobile.activity.view.ToolbarButton;
import com.zennenor.android.rasmobile.activity.view.ViewAnimations;

/**
 * The only constructor takes extra arguments besides Context, which Android lint flags as a view
 * that layout inflation cannot build; the annotation silences that warning.
 */
@SuppressLint("ViewConstructor")
public class PtzLayout extends RelativeLayout implements SegmentedButtonBar.OnToolbarSelectedListener, CommandListener {
    /**
     * Receives every command after local handling in dispatchCommand; when null, commands are
     * handled locally only.
     */
    private CommandListener listener = null;
    
    private BottomToolbar bottomToolbar  = null;
    private TopToolbar topToolbar      = null;
    private SubToolbar subToolbar      = null;
    private PtzButtonController controller   = null;
    private PtzFlashView centerButton = null;

    private boolean pendingUpdate = false;
    /**
     * True from selecting command 11213515 until deselecting it; isSubToolbarShown and
     * refreshState read it.
     */
    private boolean ptzActive     = false;
    /**
     * Added to the root layout, not this one, and shown only in landscape; it stands in for the
     * bottom toolbar's PTZ button when that toolbar is gone.
     */
    private PtzToolbarView ptzSideButton = null;
    
    public PtzLayout(Context context, CommandListener listener, RelativeLayout root, ToolbarHost host) {
        super(context);
        
        this.setId(11213400);
        
        this.listener = listener;
        
        LayoutParams params = null;
        
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchors above the bottom toolbar by its id 11213500, which is only assigned further
        // down; RelativeLayout resolves these rules at layout time, so the order of addView calls
        // does not matter.
        params.addRule(RelativeLayout.ABOVE, 11213500);
        topToolbar = new TopToolbar(context);
        topToolbar.setId(11213600);
        
        topToolbar.setOnToolbarSelectedListener(this);
        this.addView(topToolbar, params);
        
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, 11213500);
        subToolbar = new SubToolbar(context);
        subToolbar.setId(11213200);
        
        subToolbar.setOnToolbarSelectedListener(this);
        // Starts hidden and becomes visible only when command 11213511 is selected.
        subToolbar.setVisibility(View.GONE);
        this.addView(subToolbar, params);
        
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, 11213500);
        
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only the bottom toolbar is pinned to the parent's bottom edge; the top and sub toolbars
        // both stack above it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomToolbar = new BottomToolbar(context);
        bottomToolbar.setId(11213500);
        
        bottomToolbar.setOnToolbarSelectedListener(this);
        this.addView(bottomToolbar, params);
        
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        centerButton = new PtzFlashView(context);
        // Not clickable or focusable, so this view does not consume touches or take focus from the
        // controls under it.
        centerButton.setClickable(false);
        centerButton.setFocusable(false);
        centerButton.setFocusableInTouchMode(false);
        // Added to root rather than to this layout, so it centers over the whole root.
        root.addView(centerButton, params);

        // The height is the shorter screen side from getScreenHeight, so the same value works in
        // either orientation.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, getScreenHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
       
        controller = new PtzButtonController(context, this, host);
        // Stays disabled until setPtzMode(true) turns it on.
        controller.setEnabled(false);
        root.addView(controller.getView(), params);
        
        // The listener maps each PtzFunction to the matching toolbar button, so the side button
        // reads and drives the same button state as the toolbars. All four methods repeat the same
        // switch, so a new function must be added to each one; otherwise it falls to the default
        // and reports false or does nothing.
        ptzSideButton = new PtzToolbarView(context, new PtzToolbarListener() {
			
			@Override
			public boolean isMoving() {
				// Moving means the controller is in auto-repeat, which setPtzMode sets.
				return controller.isAutoRepeat();
			}
			
			@Override
			public boolean isFunctionSelected(PtzFunction function) {
				ToolbarButton button = null;
				switch (function) {
				case AbsoluteMove: button = topToolbar.getToolbarPtz().getAbsoluteMoveButton(); break;
				case ZoomIn: button = topToolbar.getToolbarPtz().getZoomInButton(); break;
				case IrisOpen: button = topToolbar.getToolbarPtz().getIrisOpenButton(); break;
				case IrisClose: button = topToolbar.getToolbarPtz().getIrisCloseButton(); break;
				case FocusFar: button = topToolbar.getToolbarPtz().getFocusOutButton(); break;
				case Preset: button = topToolbar.getToolbarPtz().getPresetButton(); break;
				case AutoFocus: button = topToolbar.getToolbarPtz().getAutoFocusButton(); break;
				case ZoomOut: button = topToolbar.getToolbarPtz().getZoomOutButton(); break;
				case FocusNear: button = topToolbar.getToolbarPtz().getFocusInButton(); break;
				case Arrow: button = topToolbar.getToolbarPtz().getDirectionButton(); break;
				case PtzToolbar: button = bottomToolbar.getPtzButton(); break;
				default: return false;
				}
				
				// A function whose button the toolbar does not provide is reported as not selected
				// rather than failing.
				if (button == null)
					return false;
				return button.isSelected();
			}
			
			@Override
			public boolean isFunctionEnabled(PtzFunction function) {
				ToolbarButton button = null;
				switch (function) {
				case AbsoluteMove: button = topToolbar.getToolbarPtz().getAbsoluteMoveButton(); break;
				case ZoomIn: button = topToolbar.getToolbarPtz().getZoomInButton(); break;
				case IrisOpen: button = topToolbar.getToolbarPtz().getIrisOpenButton(); break;
				case IrisClose: button = topToolbar.getToolbarPtz().getIrisCloseButton(); break;
				case FocusFar: button = topToolbar.getToolbarPtz().getFocusOutButton(); break;
				case Preset: button = topToolbar.getToolbarPtz().getPresetButton(); break;
				case AutoFocus: button = topToolbar.getToolbarPtz().getAutoFocusButton(); break;
				case ZoomOut: button = topToolbar.getToolbarPtz().getZoomOutButton(); break;
				case FocusNear: button = topToolbar.getToolbarPtz().getFocusInButton(); break;
				case Arrow: button = topToolbar.getToolbarPtz().getDirectionButton(); break;
				case PtzToolbar: button = bottomToolbar.getPtzButton(); break;
				default: return false;
				}
				if (button == null)
					return false;
				return button.isEnabled();
			}
			
			@Override
			public void setFunctionState(PtzFunction function, boolean enabled) {
				ToolbarButton button = null;
				switch (function) {
				case AbsoluteMove: button = topToolbar.getToolbarPtz().getAbsoluteMoveButton(); break;
				case ZoomIn: button = topToolbar.getToolbarPtz().getZoomInButton(); break;
				case IrisOpen: button = topToolbar.getToolbarPtz().getIrisOpenButton(); break;
				case IrisClose: button = topToolbar.getToolbarPtz().getIrisCloseButton(); break;
				case FocusFar: button = topToolbar.getToolbarPtz().getFocusOutButton(); break;
				case Preset: button = topToolbar.getToolbarPtz().getPresetButton(); break;
				case AutoFocus: button = topToolbar.getToolbarPtz().getAutoFocusButton(); break;
				case ZoomOut: button = topToolbar.getToolbarPtz().getZoomOutButton(); break;
				case FocusNear: button = topToolbar.getToolbarPtz().getFocusInButton(); break;
				case Arrow: button = topToolbar.getToolbarPtz().getDirectionButton(); break;
				case PtzToolbar: button = bottomToolbar.getPtzButton(); break;
				default: return;
				}
				
				if (button == null)
					return;
				// Sets the button's selected state, not its enabled state, even though the
				// parameter is named enabled.
				button.setSelected(enabled);
			}
			
			@Override
			public void dispatchFunction(PtzFunction function) {
				ToolbarButton button = null;
				switch (function) {
				case AbsoluteMove: button = topToolbar.getToolbarPtz().getAbsoluteMoveButton(); break;
				case ZoomIn: button = topToolbar.getToolbarPtz().getZoomInButton(); break;
				case IrisOpen: button = topToolbar.getToolbarPtz().getIrisOpenButton(); break;
				case IrisClose: button = topToolbar.getToolbarPtz().getIrisCloseButton(); break;
				case FocusFar: button = topToolbar.getToolbarPtz().getFocusOutButton(); break;
				case Preset: button = topToolbar.getToolbarPtz().getPresetButton(); break;
				case AutoFocus: button = topToolbar.getToolbarPtz().getAutoFocusButton(); break;
				case ZoomOut: button = topToolbar.getToolbarPtz().getZoomOutButton(); break;
				case FocusNear: button = topToolbar.getToolbarPtz().getFocusInButton(); break;
				case Arrow: button = topToolbar.getToolbarPtz().getDirectionButton(); break;
				case PtzToolbar: button = bottomToolbar.getPtzButton(); break;
				default: return;
				}
				
				if (button == null)
					return;
				// Clicking the real button sends the action through that button's own click
				// handling, the same as a tap.
				button.performClick();
			}
		});
        
        ptzSideButton.setVisibility(View.GONE);
        root.addView(ptzSideButton);
        
        // All four bottom toolbar buttons start disabled until setToolbarButtons or
        // setAllToolbarsEnabled turns them on.
        setToolbarButtons(false, false, false, false);
        
        // Every PTZ and top toolbar section starts hidden, so callers must show the ones the
        // device supports.
        setPtzButtonVisible(false);
        setPtzEnabled(false);
        setPresetVisible(false);
        setZoomVisible(false);
        setSpeedVisible(false);
        setSearchVisible(false);
        
        // At construction the bottom toolbar is shown only in portrait; onOrientationChanged keeps
        // this rule on later rotations.
        if (DisplayUtils.isPortrait())
        	bottomToolbar.setVisibility(View.VISIBLE);
        else{
        	bottomToolbar.setVisibility(View.GONE);
            
        }
        	
    }
    
    public static int getFixedHeight(){
    	return 124;
    }
    
    /**
     * Returns the shorter screen side. For example, 1080x1920 gives width ≤ height, so the result
     * is 1080, and 1920x1080 takes the other branch and returns the height, also 1080.
     */
    private static int getScreenHeight(){
        boolean isWidescreen = false;

        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();

        if (width * 4 <= height * 4) isWidescreen = true;

        int targetHeight = isWidescreen ? width : height;

        if (isWidescreen) {
            targetHeight = width * 4 / 4;
        }

        return targetHeight;
    }
    
    @Override
    public void onItemSelected(final int command) {
        switch (command) {
        // Picking one of the four sub toolbar items dispatches it, closes the sub toolbar if it
        // was open, and deselects the bottom layout button so the bar's state matches.
        case 11213210:
        case 11213211:
        case 11213212:
        case 11213213: {
            dispatchCommand(command, null);
            if (subToolbar.getVisibility() == View.VISIBLE) {
                subToolbar.setVisibility(View.GONE);
                animateView(subToolbar, false);
            } else
                subToolbar.clearAnimation();
            bottomToolbar.setLayoutSelected(false);
            break;
        }
        case 11213310: {
            // Selecting 11213310 switches the controller to repeat touch, and deselecting it
            // switches to drag touch (see onItemDeselected).
            controller.enableRepeatTouch(true);
            break;
        }
        case 11213511: {
            // Visibility is set before the animation starts so the fade-in is actually drawn.
            subToolbar.setVisibility(View.VISIBLE);
            animateView(subToolbar, true);
            break;
        }
        case 11213515: {
            // Entering PTZ mode sets the flag, shows the top toolbar's PTZ strip and the
            // controller, then forwards the command; deselecting does the reverse.
            ptzActive = true;
            topToolbar.setPtzStripShown(true);
            controller.setVisibility(View.VISIBLE);
            dispatchCommand(command, null);
            break;
        }
        // Forwarded unchanged; dispatchCommand adds center feedback for these values.
        case 11213331:
        case 11213332:
        case 11213333:
        case 11213334:
        case 11213335:
        case 11213336:
        case 11213337: {
            dispatchCommand(command, null);
            break;
        }
        case 11213330:
        case 11213339: {
            dispatchCommand(command, null);
            break;
        }
        case 11213613: {
        	// Both search commands carry the top toolbar's current seek speed under
        	// "SEARCH_SPEED".
        	Bundle bundle = new Bundle();
            bundle.putInt("SEARCH_SPEED", topToolbar.getSeekSpeed());
            dispatchCommand(command, bundle);
     
            break;
        }
        case 11213615: {
        	Bundle bundle = new Bundle();
            bundle.putInt("SEARCH_SPEED", topToolbar.getSeekSpeed());
            dispatchCommand(command, bundle);
     
            break;
        }
        	
        case 11213614: 
        	// Selecting 11213614 sends SEARCH_PLAY_OR_PAUSE true, and deselecting it sends false.
        	Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("SEARCH_PLAY_OR_PAUSE", true);// true play
        	dispatchCommand(command, dataBundle);
        	break;
        default:
        	// Any other selected command is forwarded with no data.
        	dispatchCommand(command, null);
        	break;

        }
    }
    
    @Override
    public void onItemDeselected(int command) {
        switch (command) {
        
        case 11213310: {
            controller.enableDragTouch(true);
            break;
        }
        case 11213511: {
            subToolbar.setVisibility(View.GONE);
            animateView(subToolbar, false);
            break;
        }
        case 11213515: {
            controller.setVisibility(View.GONE);
            controller.enableDragTouch(false);
            topToolbar.setPtzStripShown(false);
            ptzActive = false;
            dispatchCommand(command, null);
            break;
        }
        case 11213614:
        	Bundle dataBundle = new Bundle();
            dataBundle.putBoolean("SEARCH_PLAY_OR_PAUSE", false);//false paused
            dispatchCommand(command, dataBundle);
        	break;
            
        }
    }
    
    /**
     * Presses a toolbar button from code. Commands with no case here are ignored.
     */
    public void onButtonPress(int command) {
        switch (command) {
        case 11213515: {
            // In landscape the bottom toolbar is gone, so the PTZ and arrow presses go to the side
            // button instead.
            if (DisplayUtils.isPortrait())
            	bottomToolbar.clickButtonById(command);
            else
            	ptzSideButton.clickToolbar();
            break;
        }
        case 11213511: {
            bottomToolbar.clickButtonById(command);
            break;
        }
        case 11213514: {
            bottomToolbar.clickButtonById(command);
            break;
        }
        case 11213210:
        case 11213211:
        case 11213212:
        case 11213213:{
            subToolbar.clickButtonById(command);
            break;
        }
        case 11213310: {
            
        	if (DisplayUtils.isPortrait())
            	topToolbar.clickButtonById(command);
            else
            	ptzSideButton.clickArrow();
            break;
        }
        case 11213614: {
        	topToolbar.clickButtonById(command);
        	break;
        }
        }
    }
    
    /**
     * Adjust button layout on orientation change.
     */
    public void onOrientationChanged(int orientation) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        // True only when the bottom toolbar provides a PTZ button at all; otherwise only the
        // toolbars are laid out and the PTZ views are left as they are.
        boolean ptzEnabled = bottomToolbar.getPtzButton() != null;
        
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:{
        	
            bottomToolbar.setVisibility(View.VISIBLE);
            topToolbar.setVisibility(View.VISIBLE);
            
            topToolbar.layoutForOrientation(orientation);
            
            if (!ptzEnabled) // no PTZ button, nothing more to lay out
        		return;
        	
        	ptzSideButton.setVisibility(View.GONE);
        	
        	// dp sizes are converted to pixels by screen density, so at density 2.0 this gives 544
        	// by 368 pixels.
        	final int width  = (int) (272 * metrics.density);
            final int height = (int) (184 * metrics.density);
            
            PtzControlView view = (PtzControlView) controller.getView();
            view.resize(true, -1, getScreenHeight(), width, height);
            break;
        }
        case Configuration.ORIENTATION_LANDSCAPE: {
        	bottomToolbar.setVisibility(View.GONE);
            topToolbar.layoutForOrientation(orientation);
            
            if (!ptzEnabled) // no PTZ button, nothing more to lay out
        		return;
            
            // The side button appears only when the bottom toolbar's PTZ button is enabled.
            if (bottomToolbar.getPtzButton().isEnabled())
            	ptzSideButton.setVisibility(View.VISIBLE);
            else
            	ptzSideButton.setVisibility(View.GONE);
            
            // Generic and Hdpro devices keep the 272 by 184 dp size used in portrait; other
            // devices get applyLayout with 210 dp for both size values and a 40 dp value from
            // dipToPixels.
            if (OemCapabilities.isGenericOem() || OemCapabilities.isHdpro()){
            final int width  = (int) (272 * metrics.density);
            final int height = (int) (184 * metrics.density);
            
            PtzControlView view = (PtzControlView) controller.getView();
            view.resize(true, -1, -1, width, height);
            }
            else{
            	final int height = (int) (210 * metrics.density);
            	PtzControlView view = (PtzControlView) controller.getView();
                view.applyLayout(
                        false, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, height, height,
                        0, 0, 0, DisplayUtils.dipToPixels(40.0F));
            }
            
            break;
        }
        }
    }
    
    public boolean[] getEnabledLayout() {
        return subToolbar.getEnabledLayout();
    }
    
    /**
     * The side button shows only when visible is true and the device is in landscape; in portrait
     * the bottom toolbar carries the PTZ button instead.
     */
    public void setPtzButtonVisible(boolean visible) {
        bottomToolbar.setPtzButtonVisible(visible);
        if (!visible || DisplayUtils.isPortrait())
        	ptzSideButton.setVisibility(View.GONE);
        else
        	ptzSideButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Each of these setters forwards to one top toolbar section, and the section is the one named
     * in the call, not in the setter: search shows absolute move, playback the arrow, record
     * autofocus, speed the lens.
     */
    public void setSearchVisible(boolean visible) {
        topToolbar.setAbsoluteMoveShown(visible);
    }
    
    public void setPlaybackVisible(boolean visible) {
        topToolbar.setArrowShown(visible);
    }
    
    public void setRecordVisible(boolean visible) {
        topToolbar.setAutoFocusShown(visible);
    }
    
    public void setSpeedVisible(boolean visible) {
        topToolbar.setLensShown(visible);
    }
    
    /**
     * Toggles the top toolbar's buttons, not the subToolbar view.
     */
    public void showSubToolbar() {
        topToolbar.setButtonsShown(true);
    }
    
    public void hideSubToolbar() {
        topToolbar.setButtonsShown(false);
    }
    
    
    public void setZoomVisible(boolean visible) {
        topToolbar.setZoomShown(visible);
    }
    
    public void setPresetVisible(boolean visible) {
        topToolbar.setPresetShown(visible);
    }
    
    public void setPtzEnabled(boolean enabled) {
        topToolbar.setPtzEnabled(enabled);
    }
    
    /**
     * Four controller flags follow PTZ mode together, so the controller accepts input only while
     * PTZ mode is on.
     */
    public void setPtzMode(boolean ptzMode) {
        controller.setKeepVisible(ptzMode);
        controller.setLoopRepeat(ptzMode);
        controller.setAutoRepeat(ptzMode);
        controller.setEnabled(ptzMode);
        // Only on generic devices does the side button's icon change with the mode.
        if (OemCapabilities.isGenericOem())
        	ptzSideButton.setImageResource(ptzMode ? R.drawable.mint_l_menu_eptz : R.drawable.mint_l_menu_ptz);

    }
    
    @Override
    public void dispatchCommand(int command, Bundle data) {
        // Feedback is drawn first, then the command is forwarded; a break inside these cases
        // leaves only the switch, so every command still reaches the listener.
        switch (command) {
        case 11213311:
        case 11213312:
        case 11213313:
        case 11213314:
        case 11213315:
        case 11213316:
        case 11213317:
        case 11213318:
        case 11213319: {
            // While the controller loops its repeat, movement commands 11213311 to 11213319 show
            // no center feedback.
            if (controller.isLoopRepeat())
                break;
            // A REPEAT value of true shows feedback with false as the second argument, false fades
            // it out, and a missing key shows it with true.
            if (data != null && data.containsKey("REPEAT")) {
                if (data.getBoolean("REPEAT"))
                    centerButton.showFeedback(command, false);
                else
                    centerButton.fadeOut();
            } else {
                centerButton.showFeedback(command, true);
            }
            break;
        }
        case 11213331:
        case 11213332:
        case 11213333:
        case 11213334:
        case 11213335:
        case 11213336:
        case 11213337:
        case 11213338:
        case 11213339: {
            // Same feedback rule as above, without the loop-repeat check.
            if (data != null && data.containsKey("REPEAT")) {
                if (data.getBoolean("REPEAT"))
                    centerButton.showFeedback(command, false);
                else
                    centerButton.fadeOut();
            } else {
                centerButton.showFeedback(command, true);
            }
            break;
        }
        }
        
        if (listener != null)
        	listener.dispatchCommand(command, data);
    }
    
    public void setSubToolbarState(int state) {
        subToolbar.setPresetState(state);
    }
    
    public void setAllToolbarsEnabled(boolean enabled) {
        setToolbarButtons(enabled, enabled, enabled, enabled);
    }
    
    /**
     * The parameters map in order to the event list, calendar, camera list and layout buttons, not
     * to the features their names suggest.
     */
    public void setToolbarButtons(boolean backupEnabled, boolean zoomEnabled, boolean ioEnabled,
            boolean presetsEnabled) {
        bottomToolbar.setEventListEnabled(backupEnabled);
        bottomToolbar.setCalendarEnabled(zoomEnabled);
        bottomToolbar.setCameraListEnabled(ioEnabled);
        bottomToolbar.setLayoutEnabled(presetsEnabled);
    }
    
    public boolean isSubToolbarShown() {
        // PTZ mode counts as shown even when the sub toolbar view itself is hidden.
        return subToolbar.getVisibility() == View.VISIBLE || ptzActive;
    }
    
    public void setTopToolbarVisible(boolean visible) {
        // The top toolbar's visibility changes only while the bottom toolbar is hidden, which
        // onOrientationChanged sets in landscape; in portrait this call has no effect.
        if (bottomToolbar.getVisibility() != View.VISIBLE)
            topToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void animateView(View view, boolean show) {
        // Showing fades alpha from 0 to 1 and moves Y from 1 to 0; hiding does the reverse.
        final float startAlpha = show ? 0.f : 1.f;
        final float endAlpha   = show ? 1.f : 0.f;
        float startY = show ? 1.f : 0.f;
        float endY   = show ? 0.f : 1.f;
        
        if (OemCapabilities.isGenericOem() || OemCapabilities.isHdpro()){
        	// On generic and Hdpro devices both Y values become 0, so the view only fades.
        	startY = endY = 0;
        }
        	
        
        ViewAnimations.fadeAndTranslate(view, startAlpha, endAlpha, 0.f, 0.f, startY, endY);
    }
    
    public void setSkipBackwardEnabled(boolean enabled) {
        topToolbar.setSkipBackwardEnabled(enabled);
    }
    
    public void setStepBackwardEnabled(boolean enabled) {
        topToolbar.setStepBackwardEnabled(enabled);
    }
    
    public void setRewindEnabled(boolean enabled) {
        topToolbar.setRewindEnabled(enabled);
    }
    
    public void setPlayEnabled(boolean enabled) {
        topToolbar.setPlayEnabled(enabled);
    }
    
    public void setFastForwardEnabled(boolean enabled) {
        topToolbar.setFastForwardEnabled(enabled);
    }
    
    public void setStepForwardEnabled(boolean enabled) {
        topToolbar.setStepForwardEnabled(enabled);
    }
    
    public void setSkipForwardEnabled(boolean enabled) {
        topToolbar.setSkipForwardEnabled(enabled);
    }
    
    /** Play/pause button shows "play" (paused, not selected). */
    public void showPlayState() {
        topToolbar.setPlaying(false);
    }
    
    /** Play/pause button shows "pause" (playing, selected). */
    public void showPauseState() {
        topToolbar.setPlaying(true);
    }
    
    /** Shows the channel of the single pane on the camera list button. */
    public void setSelectedChannel(int channel) {
        // The channel is zero-based, so channel 0 is shown with the value 1 in the label.
        bottomToolbar.setCameraLabel(getContext().getString(R.string.RS_TB_CAMERA, channel + 1));
    }
    
    /** Marks the PTZ arrow being moved (PTZ command 0-7), -1 for none. */
    public void setSelectedButton(int ptzCommand) {
        ((PtzControlView) controller.getView()).setSelectedCommand(ptzCommand);
    }
    
    /**
     * Presses the button for the current mode again so it is routed to the control the current
     * orientation shows. PTZ mode is checked before the sub toolbar, and in PTZ mode repeat mode
     * chooses 11213310 over 11213515; when neither mode is active, nothing is pressed.
     */
    public void refreshState() {
        int currentCommand = 0;
        if (ptzActive)
            currentCommand = controller.isRepeatMode() ? 11213310 : 11213515;
        else if (subToolbar.getVisibility() == View.VISIBLE)
            currentCommand = 11213511;
        else
            return;
        onButtonPress(currentCommand);
    }
    
}
