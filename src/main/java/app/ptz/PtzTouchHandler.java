/*
 * Turns touch events on a view into camera motion commands. onTouch passes events to a
 * GestureHandler only while touchEnabled is set. The listeners registered in setupListeners send
 * pinches (gated by panEnabled) and drags (gated by tiltEnabled) either to dewarp commands or to
 * direction-based PTZ calls on the ToolbarHost, depending on dewarpMode. Directions come from
 * resolveDirection, which can mirror the gesture's raw direction before remapping it. The pinch
 * path keeps moving and lastDirection across events, so a start call is sent only when the
 * direction changes, and onPinchEnd clears that state.
 */
package app.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.rasmobile.data.AppSettings;

import gesture.GestureHandler;
import app.util.DisplayUtils;
import command.CommandListener;
import command.ToolbarHost;

@SuppressLint("ClickableViewAccessibility")
public class PtzTouchHandler implements View.OnTouchListener {
    private ToolbarHost control;
    private CommandListener handler;
    /**
     * All four flags start false, so no gesture has any effect until setEnabledFlags is called.
     */
    private boolean touchEnabled = false;
    private boolean panEnabled = false;
    private boolean tiltEnabled = false;
    private boolean dewarpMode = false;
    private boolean moving = false;
    private GestureHandler motionHandler = null;
    /**
     * Starts at -1 and afterwards holds mapped values, where 8 means no usable direction.
     */
    private int lastDirection = -1;
    private GestureHandler.TouchPoint lastDirectionKey = null;
    private boolean holding = false;

    /**
     * The gesture listeners are created during construction, so motionHandler is never null when
     * onTouch runs.
     */
    public PtzTouchHandler(Context context, ToolbarHost control, CommandListener handler) {
        this.control = control;
        this.handler = handler;
        setupListeners(context);
    }

    private static final double defaultAngle() {
        // 45 dip converted to pixels for the current display, passed as the angle argument of
        // getDirection.
        return DisplayUtils.dipToPixels(45.0f);
    }

    // Gesture direction to PTZ command; anything unrecognised becomes 8
    private int mapDirection(int direction) {
        switch (direction) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                // Raw 8 and 9 become 11 and 10, while 0 to 7 pass through unchanged.
                return 11;
            case 9:
                return 10;
            default:
                return 8;
        }
    }

    private int resolveDirection(
            GestureHandler.TouchPoint start, GestureHandler.TouchPoint target, double angle) {
        // The setting is read on every call, so toggling reverse gestures takes effect on the next
        // gesture event without recreating this handler.
        final boolean isReverseOn = AppSettings.getInstance().isPtzReverseGesture();
        int direction = start.toPoint().getDirection(target.toPoint(), angle);
        // Example: raw 1 with reverse on becomes 5 and maps to 5, while raw 9 stays 9 and maps to
        // 10. An out-of-range raw value mirrors to -1 and so maps to 8.
        if (isReverseOn) direction = mirrorDirection(direction);
        return mapDirection(direction);
    }

    // Swaps each of the eight directions with its opposite; 8 and 9 stay as they are
    private int mirrorDirection(int direction) {
        switch (direction) {
            case 0:
                return 4;
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 0;
            case 5:
                return 1;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 8;
            case 9:
                return 9;
            default:
                return -1;
        }
    }

    private void setupListeners(Context context) {
        motionHandler = new GestureHandler(context);

        motionHandler.setOnLongPressListener(
                new GestureHandler.OnLongPressListener() {
                    @Override
                    public void onLongPress(GestureHandler.TouchPoint key) {
                        control.onLongPress();
                    }
                });

        motionHandler.setGestureListener(
                new GestureHandler.GestureListener() {
                    @Override
                    public void onPinch(
                            GestureHandler.TouchPoint key,
                            GestureHandler.TouchPoint start,
                            GestureHandler.TouchPoint target) {
                        // Pinch gestures are gated by the pan flag, not the tilt flag.
                        if (!panEnabled) {
                            return;
                        }

                        // In dewarp mode the pinch becomes a dewarp command built from the start
                        // and target points, and moving and lastDirection are left untouched.
                        if (dewarpMode) {
                            RMotionCommand dewarp =
                                    RMotionCommand.createDewarpCommand(start.toPoint(), target.toPoint());
                            control.onMotion(dewarp);
                            return;
                        }

                        int newDirection;
                        // Direction is measured from the key point, not start, to target. Trace:
                        // not moving, resolves 2, so lastDirection is 2, moving becomes true and
                        // onPtzStart(2) is called. The next event resolves 2 again and returns
                        // without re-sending. If the next resolves 3, the else branch sets
                        // lastDirection to 3 and calls onPtzStart(3).
                        if (!moving || lastDirection == resolveDirection(key, target, defaultAngle())) {
                            if (moving) return;
                            newDirection = resolveDirection(key, target, defaultAngle());
                            lastDirection = newDirection;

                            // 8 means no mappable direction, so nothing starts and moving stays
                            // false, and the next event tries again.
                            if (newDirection == 8) {
                                return;
                            }

                            moving = true;
                            control.onPtzStart(lastDirection, true, handler);
                        } else {
                            newDirection = resolveDirection(key, target, defaultAngle());
                            lastDirection = newDirection;
                            // Here moving stays true while lastDirection is 8, so any later
                            // direction other than 8 differs from it and starts motion again.
                            if (lastDirection == 8) {
                                return;
                            }

                            moving = true;
                            control.onPtzStart(lastDirection, true, handler);
                        }
                    }

                    @Override
                    public void onPinchEnd(GestureHandler.TouchPoint key) {
                        if (!panEnabled) {
                            return;
                        }

                        if (dewarpMode) {
                            RMotionCommand stopCommand = RMotionCommand.createDewarpStopCommand();
                            control.onMotion(stopCommand);
                            return;
                        }

                        // Clearing moving lets the next pinch send a fresh onPtzStart, even in the
                        // same direction as before.
                        moving = false;
                        holding = false;

                        control.onPtzRelease();

                        Bundle extras = new Bundle();
                        extras.putBoolean("REPEAT", false);
                        // After release, this command id is dispatched with REPEAT false through
                        // the same CommandListener that the start calls receive.
                        handler.dispatchCommand(11213319, extras);
                    }
                });

        motionHandler.setDragListener(
                new GestureHandler.DragListener() {
                    @Override
                    public void onDragEnd(GestureHandler.TouchPoint key) {
                        // Drags are gated by the tilt flag.
                        if (!tiltEnabled) {
                            return;
                        }

                        if (dewarpMode) {
                            RMotionCommand stopCommand = RMotionCommand.createDewarpStopCommand();
                            control.onMotion(stopCommand);
                        } else {
                            control.onDragEnd(handler);
                        }
                    }

                    @Override
                    public void onDrag(
                            GestureHandler.TouchPoint key,
                            GestureHandler.TouchPoint start,
                            GestureHandler.TouchPoint target) {
                        if (!tiltEnabled) {
                            return;
                        }

                        if (dewarpMode) {
                            RMotionCommand dewarp =
                                    RMotionCommand.createDewarpCommand(start.toPoint(), target.toPoint());
                            control.onMotion(dewarp);
                        } else {
                            // Unlike the pinch path, every drag event forwards its direction
                            // without comparing it to the previous one, and passes false instead
                            // of true as the second argument.
                            int newDirection = resolveDirection(key, target, defaultAngle());
                            control.onPtzDrag(newDirection, false, handler);
                        }
                    }
                });
    }

    /**
     * Each callback reads these flags when it fires, so new values apply from the next gesture
     * event.
     */
    public void setEnabledFlags(boolean enabled, boolean pan, boolean tilt, boolean isDewarpMode) {
        touchEnabled = enabled;
        panEnabled = pan;
        tiltEnabled = tilt;
        dewarpMode = isDewarpMode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed so the view's own handling still sees it.
        // When enabled, every event is consumed.
        if (!touchEnabled) {
            return false;
        }

        motionHandler.handleTouch(motionEvent);
        return true;
    }
}
