/*
 * Builds one camera pane: a transparent frame holding a black blank layer, a container with the
 * video view, title view, ROI selection overlay and hint overlay, and a smart filter panel pinned
 * bottom-right. Status and title setters post their view changes to a shared handler.
 * setVideoSize, setAspectRatio, setAspectMode and onLayout schedule layoutUpdater, which sizes the
 * container from the stored view rectangle, video size and ratio mode, then reports the result to
 * the camera rect delegate. Touches go to a gesture handler that turns taps into pane listener
 * calls, and pinches or drags into scale delegate calls while gestures are enabled.
 */
package app.camera.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.rasmobile.activity.view.SmartFilterView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import gesture.GestureHandler;
import app.camera.preview.CameraRectDelegate;
import app.brilerel.VideoState;

public class CameraOverlayView extends FrameLayout
{
    private OnScreenPaneListener	paneListener = null;
    private RoiListener roiListener = null;

    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private VideoScrollDelegate scrollDelegate = null;
    private CameraRectDelegate cameraRectDelegate = null;

    private GestureHandler		gestureHandler = null;

    private int					cameraIndex = 0;
    /**
     * Zero means no parent has been recorded; hasParentHashCode tests exactly that.
     */
    private AtomicLong			parentHashCode = new AtomicLong(0);
    private FrameLayout			roiContainer = null;	// roi overlay container
    private CameraOverlayView2  videoView = null;		// camera video view
    private CameraTitleView     titleView = null;
    private ZoomSelectionView	roiOverlay = null;		// roi display (drawing) overlay control
    private SmartFilterView   smartFilterView = null;   // smart filter panel view

    private AtomicBoolean		active = new AtomicBoolean(true);
    /**
     * Starts at (-1,-1,-1,-1), whose width and height are both 0, so the first onLayout with a
     * nonzero size differs and schedules a layout.
     */
    private Rect				viewRect = new Rect(-1, -1, -1, -1);
    /**
     * Also serves as the lock that setVideoSize and layoutUpdater hold while reading or writing
     * the video dimensions.
     */
    private Point				videoSize = new Point(0, 0);
    /**
     * Set by setDewarpInfo; layoutUpdater uses it instead of videoSize when aspectMode is 17 or
     * 18.
     */
    private Point				dewarpCenter = new Point(0, 0);

    /**
     * Default 1; setAspectMode reschedules layout only when bit 0x10 changes, and resetState
     * restores 1.
     */
    private int					aspectMode = 1;
    private boolean				gestureEnabled = false;
    private AtomicInteger		aspectRatioMode = new AtomicInteger(0); // 0: unset, 1: keep aspect ratio, 2: stretch to view
    /**
     * Set by setVideoSize when size or ratio mode changes; cleared at the end of each
     * layoutUpdater run and by resetState.
     */
    private AtomicBoolean		layoutDirty = new AtomicBoolean(false);
    /**
     * Stored only; it reaches the video view on the next layoutUpdater run.
     */
    private float				textSize = 1.0f;

    private ImageView			blankView = null;
    private FrameLayout         hintOverlay = null;     // hint helper overlay

    private CameraOverlayView(Context context, int cameraIndex)
    {
        super(context);
        initGestures(context);

        setBackgroundColor(0x00000000);

        this.cameraIndex = cameraIndex;
        // Id is a fixed base plus the camera index, so panes with different indexes get distinct
        // ids.
        this.setId(0x00FF0000 + cameraIndex);

        roiContainer = new FrameLayout(context);
        roiContainer.setBackgroundColor(0x00000000);
        FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParam.setMargins(0, 0, 0, 0);
        roiContainer.setLayoutParams(videoParam);

        RelativeLayout.LayoutParams blankParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        blankParam.addRule(RelativeLayout.CENTER_VERTICAL);

        blankView = new ImageView(context);
        blankView.setLayoutParams(blankParam);
        blankView.setVisibility(View.GONE);
        blankView.setBackgroundColor(0xFF000000);

        // FrameLayout draws children in the order added, so the blank layer sits under
        // roiContainer, and smartFilterView, added last, sits on top of both.
        addView(blankView);
        addView(roiContainer);

        // video view
        FrameLayout.LayoutParams vidParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vidParam.gravity = android.view.Gravity.CENTER;
        videoView = new CameraOverlayView2(context);
        videoView.setLayoutParams(vidParam);
        // Inside roiContainer the draw order is video, title, ROI overlay, hint overlay, so the
        // hint covers everything else when visible.
        roiContainer.addView(videoView);

        // title view
        FrameLayout.LayoutParams tParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tParam.gravity = android.view.Gravity.CENTER;
        titleView = new CameraTitleView(context);
        titleView.setLayoutParams(tParam);
        titleView.setVisibility(View.GONE);
        roiContainer.addView(titleView);

        // roi overlay
        FrameLayout.LayoutParams roiParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        roiParam.gravity = android.view.Gravity.CENTER;
        roiOverlay = new ZoomSelectionView(context);
        roiOverlay.setLayoutParams(roiParam);

        // Must run before setListener below, otherwise roiListener is still null when handed to
        // the overlay.
        initRoiListener();

        roiOverlay.setListener(roiListener);
        roiOverlay.setVisibility(View.GONE);
        roiContainer.addView(roiOverlay);

        // hint overlay
        hintOverlay = new FrameLayout(getContext());
        hintOverlay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintOverlay.setBackgroundResource(R.drawable.play_p_filter_back);

        TextView hintText = new TextView(hintOverlay.getContext());
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(getContext().getText(R.string.RS_DRAG_TO_CREATE_ROI));
        hintText.setTextColor(0xFFFFFFFF);
        hintText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        hintOverlay.addView(hintText);
        hintOverlay.setVisibility(View.GONE);
        roiContainer.addView(hintOverlay);

        // smart filter panel view

        FrameLayout.LayoutParams filterParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Margins are in pixels and keep the panel 24 px off the bottom-right corner.
        filterParam.setMargins(0, 0, 24, 24);
        filterParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        smartFilterView = new SmartFilterView(context, 100);
        smartFilterView.setLayoutParams(filterParam);
        smartFilterView.setClickable(true);
        smartFilterView.setVisibility(View.GONE);

        addView(smartFilterView);
    }

    public interface OnScreenPaneListener
    {
        public abstract void onPaneSelected(int paneIndex);
        public abstract void onPaneUpdated(int paneIndex);
        public abstract void onPaneDismissed(int paneIndex);
    }

    /**
     * Static, so every pane shares one handler; the no-argument Handler binds to the looper of the
     * thread that initializes this class. handleMessage does nothing, so only posted runnables do
     * work.
     */
    private static Handler		uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };
    /**
     * Sizes roiContainer inside viewRect. Example: view 1000x500, video 1920x1080, ratio mode 1:
     * 1080*1000 = 1,080,000 is not <= 1920*500 = 960,000, so it fits to height and cw =
     * 500*1920/1080 = 888, giving 888x500 centered.
     */
    private Runnable			layoutUpdater = new Runnable() {
        @Override
        public void run() {
            int aspectRatioMode = CameraOverlayView.this.aspectRatioMode.get();
            int cw = viewRect.width();
            int ch = viewRect.height();
            int vw, vh;
            synchronized (videoSize) {
                vw = videoSize.x;
                vh = videoSize.y;
                // With aspectMode 17 or 18 the doubled dewarp radii replace the video size; if
                // they are 0,0 the aspect branch below is skipped and the container fills the
                // view.
                if (aspectMode == 17 || aspectMode == 18) {
                    vw = dewarpCenter.x;
                    vh = dewarpCenter.y;
                }
            }

            FrameLayout.LayoutParams param;
            if (aspectRatioMode == 1 && vw != 0 && vh != 0) {
                // Cross-multiplying compares the two aspect ratios without dividing, and the
                // nonzero checks above keep the later divisions by vw or vh safe.
                if (vh * cw <= vw * ch) {
                    // video is wider than view, fit to width
                    ch = (int)((float)cw * ((float)vh / (float)vw));
                } else {
                    // video is taller than view, fit to height
                    cw = (int)((float)ch * ((float)vw / (float)vh));
                }
                // In the fill branch cw and ch keep the full view size, so the delegate below then
                // receives the whole view.
                param = new FrameLayout.LayoutParams(cw, ch);
            } else {
                // fill view
                param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            param.gravity = android.view.Gravity.CENTER;
            videoView.setTextSizes(textSize);
            roiContainer.setLayoutParams(param);
            roiContainer.requestLayout();
            // The delegate gets the pane rectangle in parent coordinates plus the content size
            // placed at the origin.
            if (cameraRectDelegate != null)
                cameraRectDelegate.updateRegion(cameraIndex, new RectF(viewRect), new RectF(0, 0, cw, ch));

            layoutDirty.set(false);
        }
    };

    private void scheduleLayout()
    {
        // Each post runs the same runnable, which recomputes from current state, so repeated posts
        // give the same result.
        uiHandler.post(layoutUpdater);
    }

    /**
     * The constructor is private, so this factory is the only way to build a pane.
     */
    public static CameraOverlayView	create(Context context, int cameraIndex)
    {
        return new CameraOverlayView(context, cameraIndex);
    }

    private void initGestures(Context context)
    {
        gestureHandler = new GestureHandler(context);
        // Tap selects, long press dismisses and double tap updates the pane, each reporting
        // cameraIndex; these fire whether or not gestures are enabled.
        gestureHandler.setOnTapListener(new GestureHandler.OnTapListener()
        {
            @Override
            public void onTap(GestureHandler.TouchPoint point)
            {
                if (paneListener != null)
                    paneListener.onPaneSelected(cameraIndex);
            }
        });
        gestureHandler.setOnLongPressListener(new GestureHandler.OnLongPressListener()
        {
            @Override
            public void onLongPress(GestureHandler.TouchPoint point)
            {
                if (paneListener != null)
                    paneListener.onPaneDismissed(cameraIndex);
            }
        });
        gestureHandler.setOnDoubleTapListener(new GestureHandler.OnDoubleTapListener()
        {
            @Override
            public void onDoubleTap(GestureHandler.TouchPoint point)
            {
                if (paneListener != null)
                    paneListener.onPaneUpdated(cameraIndex);
            }
        });
        gestureHandler.setGestureListener(new GestureHandler.GestureListener()
        {
            @Override
            public void onPinch(GestureHandler.TouchPoint center, GestureHandler.TouchPoint start, GestureHandler.TouchPoint current)
            {
                // Pinch and drag are ignored unless setGestureEnabled(true) was called.
                if (!gestureEnabled)
                    return;
                if (scaleDelegate != null)
                {
                    scaleDelegate.onScaleChanged(start, current);
                }
            }

            @Override
            public void onPinchEnd(GestureHandler.TouchPoint point)
            {
            }
        });
        gestureHandler.setDragListener(new GestureHandler.DragListener()
        {
            @Override
            public void onDragEnd(GestureHandler.TouchPoint point)
            {
                if (!gestureEnabled)
                    return;
                if (scaleDelegate != null)
                {
                    scaleDelegate.isEnabled();
                }
            }

            // Drag feeds the same onScaleChanged as pinch, passing the start and current points.
            @Override
            public void onDrag(GestureHandler.TouchPoint drag, GestureHandler.TouchPoint start, GestureHandler.TouchPoint current)
            {
                if (!gestureEnabled)
                    return;
                if (scaleDelegate != null)
                {
                    scaleDelegate.onScaleChanged(start, current);
                }
            }
        });
    }

    public boolean hasParentHashCode()
    {
        return 0 != parentHashCode.get();
    }

    public boolean isVideoActive()
    {
        return videoView.isOverlayShown();
    }

    public void setVideoEnabled(boolean videoEnabled)
    {
        videoView.setStatusLargeMargin(videoEnabled);
    }

    public int getCameraIndex()
    {
        return cameraIndex;
    }

    /**
     * Clears camera name and status to empty strings on the handler thread.
     */
    public void resetStatus()
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                videoView.setCameraName("", "");
            }
        });

    }

    public void setCameraTitle2(final String titleText)
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                videoView.setCameraTitle(titleText);
            }
        });
    }

    public void clearStatus()
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                videoView.showLive();
            }
        });
    }

    /**
     * active is read when the runnable runs, not when posted, so a setCameraState to a non-ACTIVE
     * state in between drops this update.
     */
    public void updateStatus(final String title, final String status)
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                if (active.get())
                    videoView.setCameraName(title, status);
            }
        });
    }

    public void setTitleText(final String title)
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                if (titleView.getVisibility() !=  View.VISIBLE)
                {
                    titleView.setVisibility(View.VISIBLE);
                }
                titleView.setTitle(title);
            }
        });
    }

    /**
     * Both comparisons run under the videoSize lock; changing either size or ratio mode marks the
     * layout dirty.
     */
    public void setVideoSize(int width, int height, boolean keepAspectRatio)
    {
        synchronized (videoSize)
        {
            if (videoSize.x != width || videoSize.y != height) {
                layoutDirty.set(true);
                videoSize.set(width, height);
            }
            int aspectRatioMode = (keepAspectRatio) ? 1 : 2;
            if (this.aspectRatioMode.get() != aspectRatioMode) {
                layoutDirty.set(true);
                this.aspectRatioMode.set((keepAspectRatio) ? 1 : 2);
            }
        }

        // Read after the lock is released; a dirty flag left from an earlier change that has not
        // been laid out also triggers scheduling.
        if (layoutDirty.get())
            scheduleLayout();
    }

    public void setPtz(final boolean show)
    {
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                videoView.setPTZ(show);
            }

        });
    }

    public void setCameraState(final VideoState state)
    {
        // active is updated at once on the caller's thread, while the view changes below wait for
        // the handler.
        active.set((state == VideoState.ACTIVE));
        uiHandler.post(new Runnable()
        {

            public void run()
            {
                // Only ACTIVE and UNKNOWN hide the blank layer; INACTIVE and NO_VIDEO leave it as
                // it was, and the covert states show it.
                switch (state) {
                    case INACTIVE :
                        videoView.showNotConnected();
                        break;

                    case NO_VIDEO :
                        videoView.showNoVideo();
                        break;

                    case COVERT_LV_1 :
                        blankView.setVisibility(View.VISIBLE);
                        videoView.showCovert();
                        break;

                    case COVERT_LV_2 :
                        blankView.setVisibility(View.VISIBLE);
                        // Label is the camera string followed by the one-based index, for example
                        // cameraIndex 0 gives suffix 1.
                        videoView.setStatusCovertLv2(getContext().getString(R.string.RS_CAM) + (cameraIndex + 1));
                        break;

                    case ACTIVE :
                    case UNKNOWN :
                        blankView.setVisibility(View.GONE);
                        videoView.showLive();
                        break;

                    default :
                        break;
                }
            }

        });
    }

    public void hideOverlays()
    {
        hintOverlay.setVisibility(View.GONE);
        roiOverlay.setVisibility(View.GONE);
    }


    public void hideAllOverlays()
    {
        hintOverlay.setVisibility(View.GONE);
        roiOverlay.setVisibility(View.GONE);
        // Unlike hideOverlays, this also resets the smart filter panel.
        smartFilterView.reset();
    }

    public void clearVideoRoi()
    {
        videoView.applyTitleMargins();
    }

    public void setScaleEnabled(boolean enabled)
    {
        videoView.setShowCameraNumber(enabled);
    }

    public void setMicVisible(boolean show)
    {
        videoView.setMicVisible(show);
    }

    public void setDewarpEnabled(boolean enabled)
    {
        videoView.setOverlayVisible(enabled);
    }

    public void setSmartFilterActive(boolean active)
    {
        smartFilterView.setPanelVisible(active);

        // Hiding the panel also hides the hint and ROI overlays; showing it leaves them unchanged.
        if (!active)
        {
            hintOverlay.setVisibility(View.GONE);
            roiOverlay.setVisibility(View.GONE);
        }
    }

    public void setVideoZoomEnabled(boolean enabled)
    {
        videoView.setAudioVisible(enabled);
    }

    public void setAspectMode(int aspectMode)
    {
        int oldAspectMode = this.aspectMode;
        this.aspectMode = aspectMode;
        // Example: 1 to 17 flips bit 0x10 (0 to 0x10) and schedules a layout; 17 to 18 keeps it
        // set (0x12 also has it), so no layout is queued.
        if ((oldAspectMode &  0x10) != (aspectMode &  0x10))
            scheduleLayout();
    }

    public void requestRefresh()
    {
        scheduleLayout();
    }

    public void setDewarpInfo(RVideoDewarpInfo dewarpInfo)
    {
        // Null or disabled info resets the center to 0,0; enabled info stores twice the radii, for
        // example rx 400 and ry 300 give 800x600. No layout is scheduled here.
        if (null == dewarpInfo || !dewarpInfo.enabled())
            dewarpCenter.set(0, 0);
        else
            dewarpCenter.set(dewarpInfo.rx() *2, dewarpInfo.ry() * 2);
    }

    public long getParentHashCode()
    {
        return parentHashCode.get();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a size change reschedules; a move that keeps width and height updates nothing, so
        // viewRect keeps its old position.
        if (changed) {
            int cw = viewRect.width();
            int ch = viewRect.height();
            if (cw != r - l || ch != b - t) { // size changed
                viewRect.set(l, t, r, b);
                scheduleLayout();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The gesture handler sees every event first; if it consumes one, the frame's own touch
        // handling is skipped.
        if (gestureHandler.handleTouch(event))
            return true;
        return super.onTouchEvent(event);
    }

    /**
     * Unlike setVideoSize, this schedules directly and leaves layoutDirty untouched.
     */
    public void setAspectRatio(boolean keepAspectRatio)
    {
        int aspectRatioMode = keepAspectRatio ? 1 : 2;
        if (this.aspectRatioMode.get() != aspectRatioMode) {
            this.aspectRatioMode.set(aspectRatioMode);
            scheduleLayout();
        }
    }

    public void setCameraRectDelegate(CameraRectDelegate cameraRectDelegate)
    {
        this.cameraRectDelegate = cameraRectDelegate;
    }

    public void setOnScreenPaneListener(OnScreenPaneListener listener)
    {
        this.paneListener = listener;
    }

    public void setParentHashCode(long parentHashCode)
    {
        this.parentHashCode.set(parentHashCode);
    }

    public void setSmartFilterListener(SmartFilterView.FilterListener filterListener)
    {
        smartFilterView.setListener(filterListener);
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public void setVideoRoiDelegate(VideoRoiDelegate roiDelegate)
    {
        this.roiDelegate = roiDelegate;
    }

    public void setVideoScaleDelegate(VideoScaleDelegate scaleDelegate)
    {
        this.scaleDelegate = scaleDelegate;
    }

    public void setVideoScrollDelegate(VideoScrollDelegate scrollDelegate)
    {
        this.scrollDelegate = scrollDelegate;
    }

    /**
     * Restores field defaults without scheduling a layout; with ratio mode 0 the next
     * layoutUpdater run fills the view.
     */
    public void resetState()
    {
        titleView.clear();
        videoView.reset();
        videoSize.set(0, 0);
        layoutDirty.set(false);
        aspectRatioMode.set(0);
        aspectMode = 1;
    }

    public void showOverlays()
    {
        hintOverlay.setVisibility(View.VISIBLE);
        roiOverlay.setVisibility(View.VISIBLE);
    }

    public void setGestureEnabled(boolean enabled)
    {
        gestureEnabled = enabled;
    }

    /**
     * If the hint is showing it is hidden and the filter panel is told an ROI has started;
     * otherwise the panel gets false and the hint stays as it is.
     */
    public void toggleHintOverlay()
    {
        boolean roiStarted = false;

        if (hintOverlay.getVisibility() == View.VISIBLE)
        {
            hintOverlay.setVisibility(View.GONE);
            roiStarted = true;
        }

        smartFilterView.applyRoiState(roiStarted);
    }

    /**
     * The listener passes ROI geometry straight to roiDelegate, and a clear hides the hint
     * overlay.
     */
    public void initRoiListener()
    {
        roiListener = new RoiListener()
        {
            @Override
            public void onRoiChanged(float left, float top, float width, float height, int pressureWidth, int pressureHeight)
            {
                roiDelegate.onRoiChanged(left, top, width, height, pressureWidth, pressureHeight);
            }

            @Override
            public void onRoiCleared()
            {
                roiDelegate.isActive();
                hintOverlay.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Reports the selected region as float position and size plus two integer values, which the
     * pane passes through unchanged.
     */
    public interface RoiListener
    {
        void onRoiChanged(float left, float top, float width, float height, int pressureWidth, int pressureHeight);
        void onRoiCleared();
    }
}
