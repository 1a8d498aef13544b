package app.camera.preview;

import android.graphics.RectF;

/**
 * Told where a camera's pane lies on the preview surface.
 */
public interface CameraRectDelegate {
    void updateRegion(int cameraIndex, RectF cameraRect, RectF screenRect);
}
