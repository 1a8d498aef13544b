package app.camera.overlay;

import gesture.GestureHandler;

/**
 * Handles pinch/drag scaling of the video in a pane.
 */
public interface VideoScaleDelegate {
    boolean isEnabled();

    boolean isActive();

    boolean onScaleChanged(GestureHandler.TouchPoint start, GestureHandler.TouchPoint current);
}
