package app.camera.overlay;

/**
 * Handles the region of interest drawn over a pane.
 */
public interface VideoRoiDelegate {
    boolean onRoiChanged(float left, float top, float width, float height, int viewWidth, int viewHeight);

    boolean isEnabled();

    boolean isActive();
}
