package command;

import com.zennenor.android.redx.RMotionCommand;

/**
 * The screen that turns PTZ gestures and buttons into device calls.
 */
public interface ToolbarHost {
	// a drag gesture ended
	void onDragEnd(CommandListener listener);

	/**
	 * Passes one motion command to the host, which returns a boolean to the caller.
	 */
	boolean onMotion(RMotionCommand command);

	// a long press on the video
	boolean onLongPress();

	// a pan gesture in a direction (0-7 clockwise from up, 10/11 zoom)
	boolean onPtzStart(int direction, boolean longPressed, CommandListener listener);

	// a drag gesture in a direction
	boolean onPtzDrag(int direction, boolean longPressed, CommandListener listener);

	// the pan gesture ended
	boolean onPtzRelease();
}
