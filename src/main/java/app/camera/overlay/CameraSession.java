/*
 * Tracks the cameras and panes of one panel. panes maps each pane index to a camera number, and
 * fixed arrays of 64 entries hold each camera's name, state and last frame. Overlays are created
 * on first use in attachView and kept in a sparse array keyed by pane. Per-camera setters store
 * the value and push it to every overlay whose pane shows that camera; session-wide setters push
 * to all overlays. Listeners and delegates are kept so that overlays created later get the same
 * ones, and the page arithmetic splits the pane list into runs of the page type's stride.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.brilerel.VideoState;
import app.camera.preview.CameraPreviewController;
import app.device.ImageInfo;

import com.zennenor.android.rasmobile.activity.view.SmartFilterView;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.Arrays;

/**
 * The panes of one video panel: which camera each pane shows, one {@link CameraOverlayView} per pane
 * (title, state, gestures) and the page arithmetic over {@link PageLayout2}'s configurations.
 */
public class CameraSession {

    /** What a saved still is made of. */
    public interface Capability {
        Point getSize();

        int getCameraIndex();

        long getTimestamp();
    }

    public interface SaveCallback {
        void onSaved(boolean saved, String path, int status);
    }

    /**
     * Size of the per-camera arrays; setEventCallback, setCameraName and setCameraOption ignore
     * camera numbers outside 0 to 63.
     */
    private static final int MAX_CAMERAS = 64;

    private final Context context;
    private final SparseArray<CameraOverlayView> overlays = new SparseArray<>();
    /**
     * Maps pane index to camera number; its length is the pane count, and overlays of panes beyond
     * it are reset by applyPane.
     */
    private int[] panes = new int[0];
    private final String[] names = new String[MAX_CAMERAS];
    private final VideoState[] states = new VideoState[MAX_CAMERAS];
    private final ImageInfo[] frames = new ImageInfo[MAX_CAMERAS];
    /**
     * Page type from the last attachView, which getPaneIndex uses.
     */
    private int pageType = 0;
    private boolean playing = false;
    private boolean keepAspectRatio = true;
    private int panSpeed = 0;
    private int tiltSpeed = 0;

    private CameraOverlayView.OnScreenPaneListener paneListener = null;
    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private VideoScrollDelegate scrollDelegate = null;
    private CameraPreviewController previewController = null;

    CameraSession(Context context) {
        this.context = context;
        // Every camera starts with an empty name, the CONNECTING state and no frame until real
        // values arrive.
        clearCameras();
    }

    private void clearCameras() {
        Arrays.fill(names, "");
        Arrays.fill(states, VideoState.CONNECTING);
        Arrays.fill(frames, null);
    }

    private int getStride(int pageType) {
        return PageLayout2.getPageConfig(pageType).pageStride;
    }

    /** Runs the action for every pane's overlay that shows the camera. */
    private void forCamera(int camera, OverlayAction action) {
        // Loops over overlays rather than panes, so panes with no attached overlay are skipped;
        // when one camera sits in several panes, each of their overlays gets the action.
        for (int i = 0; i < overlays.size(); i++) {
            int pane = overlays.keyAt(i);
            // The length check skips overlays left over from a longer pane list.
            if (pane < panes.length && panes[pane] == camera)
                action.apply(overlays.valueAt(i));
        }
    }

    private void forAll(OverlayAction action) {
        for (int i = 0; i < overlays.size(); i++)
            action.apply(overlays.valueAt(i));
    }

    private interface OverlayAction {
        void apply(CameraOverlayView view);
    }

    /** Shows the pane's camera (title and state) on its overlay. */
    private void applyPane(int pane) {
        CameraOverlayView view = overlays.get(pane);
        if (view == null)
            return;
        // A pane inside the list takes its camera's stored name and state, plus that camera's
        // frame size once a frame has arrived; a pane past the end is reset.
        if (pane < panes.length) {
            int camera = panes[pane];
            view.setTitleText(names[camera]);
            view.setCameraState(states[camera]);
            ImageInfo frame = frames[camera];
            if (frame != null)
                view.setVideoSize(frame.originalSize.width(), frame.originalSize.height(), keepAspectRatio);
        } else {
            view.resetState();
        }
    }

    // ---- panes and overlays

    public void setPanes(int[] panes) {
        // The array is copied, so later changes to the caller's array do not reach the session;
        // every attached overlay is then refreshed from the new mapping.
        this.panes = Arrays.copyOf(panes, panes.length);
        for (int i = 0; i < overlays.size(); i++)
            applyPane(overlays.keyAt(i));
    }

    public void setCameraIds(int[] cameraIds) {
        setPanes(cameraIds);
    }

    public void attachView(int pane, int pageType, FrameLayout parent, FrameLayout.LayoutParams params) {
        this.pageType = pageType;
        // There is one overlay per pane, and it survives reattachment: it is built on first use
        // with the stored listener and delegates, and later calls move it to the new parent.
        CameraOverlayView view = overlays.get(pane);
        if (view == null) {
            view = CameraOverlayView.create(context, pane);
            view.setOnScreenPaneListener(paneListener);
            view.setVideoScaleDelegate(scaleDelegate);
            view.setVideoRoiDelegate(roiDelegate);
            view.setVideoScrollDelegate(scrollDelegate);
            view.setCameraRectDelegate(previewController);
            view.setAspectRatio(keepAspectRatio);
            overlays.put(pane, view);
        }
        // A view can have only one parent, so it is taken from the old one before addView.
        ViewGroup old = (ViewGroup) view.getParent();
        if (old != null)
            old.removeView(view);
        view.setTextSize(PageLayout.GridLayoutHelper.getTextSize(pageType));
        parent.addView(view, params);
        view.setParentHashCode(parent.hashCode());
        // Panes beyond the current list stay in the layout but INVISIBLE, so they keep their
        // space.
        view.setVisibility(pane < panes.length ? View.VISIBLE : View.INVISIBLE);
        applyPane(pane);
    }

    public void updateLayout(int pane, ViewGroup.MarginLayoutParams params) {
        CameraOverlayView view = overlays.get(pane);
        if (view != null)
            view.setLayoutParams(params);
    }

    /** Takes the pane's passing overlays (ROI, hint, smart filter) off. */
    public void detachView(int pane) {
        CameraOverlayView view = overlays.get(pane);
        if (view != null)
            view.hideAllOverlays();
    }

    public void reset() {
        // Empties the pane list and camera data but keeps overlays, listeners and delegates, so
        // attachView can reuse them.
        panes = new int[0];
        clearCameras();
        playing = false;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.resetState();
            }
        });
    }

    // ---- page arithmetic

    public int[] getPaneList(int pageType, int page) {
        // Clamping both ends to the pane count keeps the range inside the list. With stride 4 and
        // 10 panes, page 2 gives 8 to 10, which is panes 8 and 9. Page 3 gives 10 to 10, an empty
        // list.
        int from = Math.min(page * getStride(pageType), panes.length);
        int to = Math.min(from + getStride(pageType), panes.length);
        int[] list = new int[to - from];
        for (int i = 0; i < list.length; i++)
            list[i] = from + i;
        return list;
    }

    public int[] getCameraList(int pageType, int page) {
        int[] list = getPaneList(pageType, page);
        // Replaces each pane of the page with its camera, in pane order.
        for (int i = 0; i < list.length; i++)
            list[i] = panes[list[i]];
        return list;
    }

    public int getFirstPane(int pageType, int page) {
        // Not clamped: with stride 4, page 3 gives 12 even when there are 10 panes, and
        // getFirstCamera then returns 0.
        return page * getStride(pageType);
    }

    public int getFirstCamera(int pageType, int page) {
        int pane = getFirstPane(pageType, page);
        return pane < panes.length ? panes[pane] : 0;
    }

    public int getPaneIndex(int page, int renderIndex) {
        // Uses the page type stored by the last attachView, not a passed one: with stride 4, page
        // 1 and render index 2 give pane 6.
        return page * getStride(pageType) + renderIndex;
    }

    public int getCameraIdAt(int pane) {
        // Gives -1 for an index outside the pane list, which getCameraNumber passes on as the
        // camera index.
        return pane >= 0 && pane < panes.length ? panes[pane] : -1;
    }

    /** The camera shown in the pane, with its last frame's size and time. */
    public Capability getCameraNumber(int pane) {
        // Camera and frame are read once here, so the returned object keeps describing that frame
        // after newer ones arrive. With no frame, the size is 0,0 and the timestamp is the time of
        // each getTimestamp call.
        final int camera = getCameraIdAt(pane);
        final ImageInfo frame = camera >= 0 ? frames[camera] : null;
        return new Capability() {
            @Override
            public Point getSize() {
                return frame != null ? new Point(frame.originalSize.width(), frame.originalSize.height()) : new Point(0, 0);
            }

            @Override
            public int getCameraIndex() {
                return camera;
            }

            @Override
            public long getTimestamp() {
                return frame != null ? frame.dateMillis : System.currentTimeMillis();
            }
        };
    }

    // ---- cameras

    public void setEventCallback(final ImageInfo info) {
        // Frames whose camera number falls outside the arrays are dropped.
        if (info.index < 0 || info.index >= MAX_CAMERAS)
            return;
        frames[info.index] = info;
        // Any stored frame marks the session as playing until pause, stopAll or reset.
        playing = true;
        forCamera(info.index, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoSize(info.originalSize.width(), info.originalSize.height(), keepAspectRatio);
            }
        });
    }

    public void setCameraName(int camera, final String name) {
        if (camera < 0 || camera >= MAX_CAMERAS)
            return;
        // A null name is stored as an empty string for later applyPane calls, while overlays that
        // show the camera get the name as passed.
        names[camera] = name == null ? "" : name;
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setTitleText(name);
            }
        });
    }

    public void setCameraNames(String[] names) {
        // Array position i is camera number i; setCameraName ignores entries past 63.
        for (int i = 0; i < names.length; i++)
            setCameraName(i, names[i]);
    }

    public void setCameraOption(int camera, final VideoState state) {
        if (camera < 0 || camera >= MAX_CAMERAS)
            return;
        states[camera] = state;
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setCameraState(state);
            }
        });
    }

    public void setCameraOptions(VideoState[] states) {
        for (int i = 0; i < states.length; i++)
            setCameraOption(i, states[i]);
    }

    public void setStreamEnabled(int camera, final boolean enabled) {
        // The stored state is left alone: disabling shows INACTIVE on the camera's overlays, and
        // enabling shows the stored state again.
        final VideoState state = states[camera];
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setCameraState(enabled ? state : VideoState.INACTIVE);
            }
        });
    }

    public void setDewarpInfo(int camera, final RVideoDewarpInfo info) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setDewarpInfo(info);
                view.requestRefresh();
            }
        });
    }

    public void setPaneListener(int camera, final SmartFilterView.FilterListener listener) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setSmartFilterListener(listener);
            }
        });
    }

    public void setPaneMute(int camera, final boolean mute) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoZoomEnabled(!mute);
            }
        });
    }

    /** Render status 2 (scaled) lets the camera's pane take pinch and drag gestures. */
    public void setPaneState(int camera, final int state) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setGestureEnabled(state == 2);
            }
        });
    }

    // ---- whole session

    public void setMuted(final boolean muted) {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoZoomEnabled(!muted);
            }
        });
    }

    public void setMute(final boolean mute) {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setMicVisible(!mute);
            }
        });
    }

    public void setHidden(final boolean hidden) {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setDewarpEnabled(!hidden);
            }
        });
    }

    public void setCameraMode(final int mode) {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setAspectMode(mode);
            }
        });
    }

    /** 0 keeps the video's aspect ratio, any other style stretches it over the pane. */
    public void setPaneStyle(int style) {
        keepAspectRatio = style == 0;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setAspectRatio(keepAspectRatio);
            }
        });
    }

    public void toggleAspectRatio() {
        // Flips between style 0 and 1, so all overlays, including ones attached later, switch
        // their aspect handling.
        setPaneStyle(keepAspectRatio ? 1 : 0);
    }

    public void setPanSpeed(int panSpeed) {
        this.panSpeed = panSpeed;
    }

    public void setTiltSpeed(int tiltSpeed) {
        this.tiltSpeed = tiltSpeed;
    }

    public void refresh() {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.requestRefresh();
            }
        });
    }

    public void pause() {
        // Only clears the flag; unlike stopAll, it leaves the overlays' status as it is.
        playing = false;
    }

    public void stopAll() {
        playing = false;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.resetStatus();
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    // ---- listeners and delegates handed to every overlay

    public void setPaneEventListener(final CameraOverlayView.OnScreenPaneListener listener) {
        // Stored first, so overlays that attachView creates later receive the same listener.
        paneListener = listener;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setOnScreenPaneListener(listener);
            }
        });
    }

    public void setScaleDelegate(final VideoScaleDelegate delegate) {
        scaleDelegate = delegate;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoScaleDelegate(delegate);
            }
        });
    }

    public void setRoiDelegate(final VideoRoiDelegate delegate) {
        roiDelegate = delegate;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoRoiDelegate(delegate);
            }
        });
    }

    public void setScrollDelegate(final VideoScrollDelegate delegate) {
        scrollDelegate = delegate;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setVideoScrollDelegate(delegate);
            }
        });
    }

    public void setPreviewController(final CameraPreviewController controller) {
        previewController = controller;
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setCameraRectDelegate(controller);
            }
        });
    }

    // ---- region of interest and smart filter of a camera's pane

    public void toggleRoi(int camera) {
        // Calls showOverlays on the overlays of the camera's panes; resetRoi calls hideOverlays on
        // every overlay.
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.showOverlays();
            }
        });
    }

    public void updateRoi(int camera) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.toggleHintOverlay();
            }
        });
    }

    public void clearRoi(int camera) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.clearVideoRoi();
            }
        });
    }

    public void resetRoi() {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.hideOverlays();
            }
        });
    }

    public void setSmartFilterActive(int camera, final boolean active) {
        forCamera(camera, new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                view.setSmartFilterActive(active);
            }
        });
    }

    public void setFullscreen(final boolean fullscreen) {
        forAll(new OverlayAction() {
            @Override
            public void apply(CameraOverlayView view) {
                // Each overlay's video is enabled only while fullscreen is on.
                view.setVideoEnabled(fullscreen);
            }
        });
    }
}
