package app.camera.overlay;

/**
 * Told when the user starts and ends scrolling between pages.
 */
public interface VideoScrollDelegate {
    boolean onScrollStarted();

    boolean onScrollEnded();
}
