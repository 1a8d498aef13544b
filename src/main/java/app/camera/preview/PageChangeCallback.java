package app.camera.preview;

/**
 * Told which camera of the page is to be captured.
 */
public interface PageChangeCallback {
    void selectCamera(int cameraIndex);
}
