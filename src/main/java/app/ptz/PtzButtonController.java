/*
 * Wires one PtzControlView to a CommandListener through click and long-click listeners and one of
 * two touch listeners. A click sends the view's id as the command, or 11213360 when the view has
 * none. A long click on ids 11213311 to 11213318 sends the id with REPEAT true and sets the shared
 * repeating flag; the repeat touch listener then clears the flag and sends REPEAT false on
 * release. Drag mode installs a PtzTouchHandler instead. setEnabled(true) has to come first,
 * because enableRepeatTouch and enableDragTouch do nothing while the controller is disabled.
 */
package app.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import command.CommandListener;
import command.ToolbarHost;

/**
 * Routes click, long-click and touch events of the PTZ control view to the command listener.
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class PtzButtonController {

	// View
	private PtzControlView button = null;
	/**
	 * Shared by the long-click and repeat touch listeners. It is set on a long click over ids
	 * 11213311 to 11213318 and cleared on release or cancel, and the touch listener ignores every
	 * event while it is false.
	 */
	private boolean repeating = false;
	
	// Event handler
	private View.OnClickListener clickListener = null;
	private View.OnLongClickListener longClickListener = null;
	private View.OnTouchListener repeatTouchListener = null;
	/**
	 * Its flags are first set in the constructor, then set again from autoRepeat, keepVisible and
	 * loopRepeat on each enableDragTouch.
	 */
	private PtzTouchHandler dragTouchListener = null;
	private CommandListener commandHandler;
	
	// States
	private boolean dragMode = true;
	/**
	 * Stays false until setEnabled(true); while it is false, both enable methods return without
	 * changing the mode or the listener.
	 */
	private boolean enabled = false;
	/**
	 * autoRepeat, keepVisible and loopRepeat are read only in enableDragTouch, so a change takes
	 * effect on the next call to it, for example through setEnabled(true) in drag mode.
	 */
	private boolean autoRepeat = false;
	private boolean keepVisible = false;
	private boolean loopRepeat = false;
	
	// -----------------------------------------------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------------------------------------------
	public PtzButtonController(Context context, final CommandListener commandHandler, ToolbarHost toolbarHost) {
		// Save
		this.commandHandler = commandHandler;
		
		// Event listeners
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A view without an id reports View.NO_ID, which is -1.
				int buttonId = v.getId();
				if (buttonId == -1) {
					// Views without an id send a fixed command
					getCommandHandler().dispatchCommand(11213360, null);
				}
				else {
					// Otherwise the view id itself is the command, sent with no extras.
					getCommandHandler().dispatchCommand(v.getId(), null);
				}
			}	
		};
		
		longClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false lets the normal click fire after release; true is returned only
				// when a repeat start was sent, and it suppresses that click.
				boolean consumed = false;
				int buttonId = v.getId();
				
				// Direction buttons
				switch (buttonId) {
				case 11213311:
				case 11213312:
				case 11213313:
				case 11213314:
				case 11213315:
				case 11213316:
				case 11213317:
				case 11213318:
					{
						// For these ids the view is read as a PtzButton to get its PTZ command.
						// For example, command 3 sends the id with REPEAT true, while 8 or -1
						// sends nothing and leaves consumed false.
						PtzButton btn = (PtzButton)v;
						setRepeating(true);
						int ptz = btn.getPtzCommand();
						// Only PTZ commands 0 to 7 start a repeat
						if (ptz>=0 && ptz<=7) {
							Bundle extras = new Bundle();
							extras.putBoolean("REPEAT", true);
							getCommandHandler().dispatchCommand(buttonId, extras);
							consumed = true;
						}
					}
					break;
				}
				return consumed;
			}
		};
		
		repeatTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Do nothing unless a repeat is running
				if (isRepeating() == false) {
					// Every path returns false, which leaves the event to the view's own click and
					// long-click detection.
					return false;
				}
				
				// Repeat mode
				int id = v.getId();
				switch (id) {
				case 11213311:
				case 11213312:
				case 11213313:
				case 11213314:
				case 11213315:
				case 11213316:
				case 11213317:
				case 11213318:
					{
						// Both release and cancel end the repeat, so a gesture taken over by a
						// parent still sends the stop, using the same id with REPEAT false.
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							setRepeating(false);
							Bundle extras = new Bundle();
							extras.putBoolean("REPEAT", false);
							getCommandHandler().dispatchCommand(id, extras);
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		};
		
		// Init drag handling handler
		dragTouchListener = new PtzTouchHandler(context, toolbarHost, commandHandler);
		// Initial flags only; enableDragTouch replaces them with the current settings before
		// installing the handler.
		dragTouchListener.setEnabledFlags(true, true, true, false);
		
		// Init Views
		button = new PtzControlView(context);
		// The view starts hidden and INVISIBLE and gets no touch listener until it is enabled.
		button.hide();
		button.setVisibility(View.INVISIBLE);
		// Click and long-click listeners stay attached for the controller's lifetime; only the
		// touch listener changes with mode and enabled state.
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	// R & W methods
	// -----------------------------------------------------------------------------------------------------------------
	private CommandListener getCommandHandler() {
		return commandHandler;
	}
	
	private boolean isRepeating() {
		return repeating;
	}
	
	private void setRepeating(boolean repeat) {
		repeating = repeat;
	}
	
	public void setEnabled(boolean set) {
		enabled = set;
		// Enabling re-applies the current mode without animation. Disabling removes only the touch
		// listener and keeps dragMode, so the next enable restores the same mode with fresh drag
		// flags.
		if (enabled) {
			// Reconfigure view
			if (isDragMode()) {
				enableDragTouch(false);
			}
			else {
				enableRepeatTouch(false);
			}
		}
		else {
			// Disable control view
			button.setOnTouchListener(null);
		}
	}
	
	public View getView() {
		return button;
	}
	
	/**
	 * Repeat mode is just the opposite of dragMode; there is no third state.
	 */
	public boolean isRepeatMode() {
		return !dragMode;
	}
	
	public boolean isLoopRepeat() {
		return loopRepeat;
	}
	
	public boolean isDragMode() {
		return dragMode;
	}
	
	public boolean isAutoRepeat() {
		return autoRepeat;
	}
	
	public void setLoopRepeat(boolean loopRepeat) {
		this.loopRepeat = loopRepeat;
	}
	
	public void setAutoRepeat(boolean set) {
		autoRepeat = set;
	}
	
	public void setVisibility(int visibility) {
		button.setVisibility(visibility);
	}
	
	public void setKeepVisible(boolean set) {
		keepVisible = set;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public void enableRepeatTouch(boolean animation) {
		// Ignored while disabled, so dragMode cannot change before setEnabled(true).
		if (enabled) {
			dragMode = false;
			button.setOnTouchListener(repeatTouchListener);
			button.showAnimated(animation);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public void enableDragTouch(boolean animation) {
		if (enabled) {
			dragMode = true;
			// Flags are pushed from the current fields on every call, which is how setAutoRepeat,
			// setKeepVisible and setLoopRepeat reach the handler.
			dragTouchListener.setEnabledFlags(true, autoRepeat, keepVisible, loopRepeat);
			button.setOnTouchListener(dragTouchListener);
			button.hideAnimated(animation);
		}
	}
}
