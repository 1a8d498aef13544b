/*
 * Hosts a horizontally paged grid of camera panes for one camera session, and forwards most
 * playback, ROI, filter and pane commands to the CameraSession registered under the same session
 * ID. setPanesWithPage hands the pane list to the session and picks a page type. setPage rebuilds
 * one PageLayout per page inside the pager, and updatePage hides the container and posts a scroll
 * to the target page. When the pager settles, the one-shot layout listener or the pager's
 * page-changed listener attaches the preview controller to the visible PageLayout and reports the
 * page to the ScreenChangedListener.
 */
package app.camera.overlay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.camera.preview.CameraPreviewController;
import app.device.ImageInfo;
import app.brilerel.RendererController;
import app.brilerel.VideoState;
import app.util.DeviceInfo;
import app.util.DisplayUtils;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.SmartFilterView;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.util.PeerMemory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPageView extends FrameLayout {

    private final static String LOG_TAG = "l";

    /**
     * Receives pane and page events: onPaneSelected and onScreenChanged come from the session's
     * pane listener, onPageChanged from the pager or the layout listener, and onPaneReleased and
     * onScreenChanged carry this view's ID, which the constructor sets to its hash code.
     */
    public interface ScreenChangedListener {
        void onScreenChanged(int viewId, int paneIndex);
        void onPageChanged(int pageType, int pageIndex, boolean pageChanged);
        void onPaneSelected(int index);
        void onPaneReleased(int viewId);
    }

    /**
     * Session ID.
     */
    private final int sessionId;
    /**
     * Compared with one fixed value in setPanesWithPage when the default page type is chosen; it
     * is 0 when the two-argument constructor is used.
     */
    private final int modelId;

    private ScreenChangedListener screenChangedListener = null;
    private CameraOverlayView.OnScreenPaneListener pageListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private VideoScrollDelegate scrollDelegate = null;
    private CameraPreviewController overlayView = null;

    /**
     * Starts true; the two toggle methods flip this flag and push the new value to the session,
     * while setControlsVisible sends a hidden state without changing it.
     */
    private boolean hidden = true;
    /**
     * Pane count from the last setPanesWithPage call; it bounds pane selection events and sets how
     * many pages setPage builds.
     */
    private int cameraCount = 0;

    private PagerScrollView pager = null;
    private LinearLayout paneContainer = null;
    private List<Integer> availablePageTypes = new ArrayList<>();
    /**
     * Page index to the PageLayout built for it; cleared and refilled by every setPage and read by
     * applyCameraPage.
     */
    private SparseArray<PageLayout> paneViews = new SparseArray<>();

    /**
     * Stays -1 until the first setPage; type 0 is the single-pane layout that the zoom, hidden and
     * special-camera logic test for.
     */
    private int pageType = -1;
    private int previousPageType = -1;
    /**
     * Type to return to when toggleZoom leaves type 0; set only when setPage moves from a positive
     * type to 0.
     */
    private int zoomReturnPageType = -1;
    /**
     * True while a page move started by updatePage is in flight; the layout listener then stays
     * silent so that only the pager's page-changed callback reports the move and clears the flag.
     */
    private AtomicBoolean pageChanging = new AtomicBoolean(false);
    /**
     * Set by onConfigurationChanged and consumed by the next updatePage that moves the page, where
     * it becomes the animate flag of the scroll.
     */
    private boolean pendingRelayout = false;

    /**
     * Last frame timestamp per camera index; indexes outside 0..63 are not stored.
     */
    private final long[] frameTimes = new long[64];
    private long lastFrameTime = 0;

    /****************
     * 1. Constructor
     ****************/
    public VideoPageView(int sessionId, Context context) {
        // Model ID 0 never matches the model check in setPanesWithPage, so this constructor always
        // gets the plain default page type.
        this(sessionId, context, 0);
    }

    public VideoPageView(int sessionId, Context context, int modelId) {
        super(context);

        // 생성 시에는 항상 Keep screen on으로 셋팅한다.
        setKeepScreenOn(true);

        this.sessionId = sessionId;
        this.modelId = modelId;

        createPageListener();

        // Because the ID is the hash code, the ID passed to onPaneReleased and onScreenChanged
        // identifies this instance.
        setId(this.hashCode());
        setBackgroundColor(Color.TRANSPARENT);
        // paneContainer lines the PageLayouts up side by side inside the pager; it wraps its
        // content, so its width grows with the page count.
        paneContainer = new LinearLayout(context);
        paneContainer.setGravity(Gravity.CENTER_VERTICAL);
        paneContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        paneContainer.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams pLayoutParams
                = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
        );
        pLayoutParams.gravity = Gravity.CENTER;
        pager = new PagerScrollView(context);
        pager.addView(paneContainer);
        pager.setLayoutParams(pLayoutParams);
        pager.setBackgroundColor(Color.TRANSPARENT);

        // The controller is later attached to page layouts by applyCameraPage and handed to the
        // session in setPanesWithPage.
        overlayView = new CameraPreviewController();
        overlayView.createView(context, sessionId, 0);

        addView(pager);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListener() {
        // removeOnGlobalLayoutListener exists from API 16; older devices only have the earlier
        // removeGlobalOnLayoutListener name.
        if (DeviceInfo.isSdkAtLeast16()) {
            paneContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        else {
            paneContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void addLayoutListener() {
        // The pager's skip-notify flag stays set from here until the first global layout after the
        // rebuild, where the listener clears it.
        pager.setSkipNotifyListener(true);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 페이지 변경 시, 리스너를 한번만 호출하고 해제하기 위함.
                removeLayoutListener();

                // 해당 호출 시 콜백 호출하도록 휴지기 해제.
                pager.setSkipNotifyListener(false);

                // When updatePage started a page move, the pager's page-changed callback reports
                // it and attaches cameras, so this first layout pass does nothing more.
                if (pageChanging.get()) {
                    return;
                }

                if (screenChangedListener != null) {
                    screenChangedListener.onPageChanged(pageType, pager.getCurrentPage(), true);
                }

                // Otherwise, as after a rebuild with no page move, the page the pager is already
                // on is reported as changed and its cameras are attached here.
                if (!applyCameraPage(pager.getCurrentPage())) {
                    Log.w(LOG_TAG, "onVideoPageChanged failed");
                }
            }
        };

        paneContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void createPageListener() {
        pageListener = new CameraOverlayView.OnScreenPaneListener() {
            @Override
            public void onPaneSelected(int index) {
                // Indexes at or past the pane count are dropped: with 4 panes, index 4 is ignored
                // and index 3 is forwarded.
                if (index >= cameraCount) {
                    return;
                }

                if (screenChangedListener != null) {
                    screenChangedListener.onPaneSelected(index);
                }
            }

            @Override
            public void onPaneDismissed(int index) {
                if (screenChangedListener != null) {
                    screenChangedListener.onPaneReleased(VideoPageView.this.getId());
                }
            }

            @Override
            public void onPaneUpdated(int index) {
                if (screenChangedListener != null) {
                    screenChangedListener.onScreenChanged(VideoPageView.this.getId(), index);
                }
            }
        };
    }

    /**
     * Posted so the scroll runs after the layout of the rebuilt pages; the container hidden by
     * updatePage becomes visible again only once the pager has been sent to the target page.
     */
    private void scrollToPage(final int page, final boolean animate) {
        post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentPage(page, animate);
                paneContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Attaches the preview controller to the PageLayout at pageIndex with the current page's
     * camera list, then clears that layout's pages; returns false without touching the controller
     * when no layout exists there, as before the first setPage.
     */
    private boolean applyCameraPage(int pageIndex) {
        int camerasInCurrentPage[] = getCameraListInCurrentPage();
        PageLayout pageLayout = paneViews.get(pageIndex);
        if (pageLayout != null) {
            overlayView.attachToLayout(pageLayout, camerasInCurrentPage);
        } else {
            return false;
        }

        pageLayout.clearPages();
        return true;
    }

    /*******************************************
     * 2. Public Runtime Function(Page component)
     *******************************************/

    public void setEventCallback(ImageInfo imageInfo) {
        // Only indexes inside the 64-slot array are stored, but lastFrameTime takes every event,
        // so an index of 70 updates lastFrameTime alone.
        if (imageInfo.index >= 0 && imageInfo.index < frameTimes.length) {
            frameTimes[imageInfo.index] = imageInfo.dateMillis;
        }
        lastFrameTime = imageInfo.dateMillis;

        // Like most methods here, the session is looked up by ID on each call and the call is
        // skipped when none is registered, such as after release.
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setEventCallback(imageInfo);
        }
    }

    public void setCameraIds(int[] cameraIds) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraIds(cameraIds);
        }
    }

    public void setCameraOption(int index, VideoState state) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraOption(index, state);
        }
    }

    public void setCameraOptions(VideoState[] states) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraOptions(states);
        }
    }

    // Session 정지.
    public void stopAll() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.stopAll();
        }
    }

    public void setCameraName(int index, String name) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraName(index, name);
        }
    }

    public void setCameraNames(String[] names) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraNames(names);
        }
    }

    public void setCameraMode(int cMode) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setCameraMode(cMode);
        }
    }

    CameraSaver pendingSnapshot = null;

    public void onSnapshotReady(int webRendererId, long nv21Address, int nv21Size, RSize size) {
        // The pending saver is taken and cleared before use, so each startVideoRender request
        // serves at most one snapshot and later snapshots without a new request are dropped.
        CameraSaver saver = pendingSnapshot;
        pendingSnapshot = null;

        if (saver != null) {
            byte[] buf = PeerMemory.allocateByteArray(nv21Address, nv21Size);
            // ByteBuffer.wrap shares the array rather than copying it; the cast to Buffer on the
            // next line binds the call to Buffer.position, which exists on every runtime, instead
            // of the ByteBuffer override added in Java 9.
            ByteBuffer nv21Data = ByteBuffer.wrap(buf);
            ((Buffer) nv21Data).position(0);
            saver.save(size.width(), size.height(), Bitmap.Config.ARGB_8888, nv21Data);
        }
    }

    public void notifyCameraChanged(int index) {
        overlayView.deactivateCamera(index);
    }

    public void pausePlayback() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.pause();
        }
    }

    /**
     * pageChanging is set when the page index or the type differs from the current state; a type
     * change rebuilds the pages first, and any change hides the container and posts a scroll. On
     * type 1 page 0, updatePage(1, 2) only scrolls and updatePage(1, 0) does nothing.
     */
    public void updatePage(int pageType, int pageIndex) {
        int currentPage = pager.getCurrentPage();
        this.pageChanging.set(currentPage != pageIndex || this.pageType != pageType);

        if (this.pageType != pageType) {
            setPage(pageType);
        }

        if (this.pageChanging.get()) {
            paneContainer.setVisibility(INVISIBLE);
            // The animate flag is true only after an orientation change, and clearing it here
            // limits it to this one scroll.
            scrollToPage(pageIndex, pendingRelayout);
            pendingRelayout = false;
        }
    }

    public void setPaneListener(int index, SmartFilterView.FilterListener sfListener) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setPaneListener(index, sfListener);
        }
    }

    // 특정 카메라 스트림에 대한 On/Off 기능.
    public void setStreamEnabled(int index, boolean enable) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setStreamEnabled(index, enable);
        }
    }

    public void setPaneMute(int index, boolean mute) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setPaneMute(index, mute);
        }
    }

    /**
     * Detaches this view's listener, delegates and preview controller from the session and removes
     * the session from the registry; the preview controller is released even when no session is
     * registered.
     */
    public void release() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.reset();
            session.setPaneEventListener(null);
            session.setScaleDelegate(null);
            session.setPreviewController(null);
            CameraRegistry.getInstance().removeSession(sessionId);

            // 더이상 필요하지 않음.
            pager.setOnPageChangedListener(null);
        }

        overlayView.release();
    }

    public void refresh() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.refresh();
        }
    }

    public void toggleHiddenAndRefresh() {
        // Flips the local flag, pushes it to the session and re-applies it to the preview
        // controller; in type 0 the first camera of the current page is passed as the resume
        // index, otherwise -1.
        boolean hidden = !this.hidden;
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setHidden(hidden);
        }

        this.hidden = hidden;

        int resumeIndex = -1;
        if (pageType == 0) {
            resumeIndex = getFirstCameraInCurrentPage();
        }

        overlayView.applyActive(this.hidden, resumeIndex);
    }

    public void toggleHidden() {
        boolean hidden = !this.hidden;
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setHidden(hidden);
        }

        this.hidden = hidden;
    }

    public void setMuted(boolean muted) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setMuted(muted);
        }
    }

    public void showOverlay(int slotNum) {
        overlayView.activateCamera(slotNum);
    }

    public void onPaneStateChanged(int index, int oState) {
        // State 2 locks pager scrolling and other states leave the lock as it is; every state is
        // forwarded to the session and the pane's overlay is deactivated.
        if (oState == 2) {
            if (!pager.isScrollLocked()) {
                pager.setScrollLock(true);
            }
        }

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setPaneState(index, oState);
        }

        overlayView.deactivateCamera(index);
    }

    public void setDewarpInfo(int index, RVideoDewarpInfo dewarpInfo) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setDewarpInfo(index, dewarpInfo);
        }
    }

    /************************
     * 3. Public Query methods
     ************************/

    public final List<Integer> getAvailablePageTypes() {
        return availablePageTypes;
    }

    /**
     * @return : returns camera indexes in the current page.
     */
    public final int[] getCameraListInCurrentPage() {
        int pageIndex = pager.getCurrentPage();

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        // Returns null rather than an empty array when no session is registered, and
        // applyCameraPage passes that on to the preview controller.
        return (session != null) ? session.getCameraList(pageType, pageIndex) : null;
    }

    public int getCurrentPage() {
        return pager.getCurrentPage();
    }

    /**
     * @return : returns first camera index in the current page.
     */
    public final int getFirstCameraInCurrentPage() {
        int currentPage = pager.getCurrentPage();

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        // Falls back to index 0 when no session is registered, as getFirstPaneInCurrentPage does.
        return (session != null) ? session.getFirstCamera(pageType, currentPage) : 0;
    }

    public final int getFirstPaneInCurrentPage() {
        int currentPage = pager.getCurrentPage();

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        return (session != null) ? session.getFirstPane(pageType, currentPage) : 0;
    }

    public int getPageType() {
        return pageType;
    }

    public final int getPaneCapacityInCurrentPage () {
        // Reads the config for whatever pageType currently holds, including -1 before the first
        // setPage.
        return PageLayout2.getPageConfig(pageType).pageStride;
    }

    /**
     * @return : returns pane indexes in the current page.
     */
    public final int[] getPaneListInCurrentPage () {
        int pageIndex = pager.getCurrentPage();

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        return (session != null) ? session.getPaneList(pageType, pageIndex) : null;
    }

    // Screen size info.
    public final int getScreenHeight() {
        // Both dimensions come from PageLayout2 for the current orientation and page type, so they
        // change after setPage or a rotation.
        return PageLayout2.getUsableLength(DisplayUtils.isLandscape(), pageType);
    }

    public final int getScreenWidth() {
        return PageLayout2.getUsableSize(DisplayUtils.isLandscape(), pageType);
    }

    public void startVideoRender(Context context, String streamId, CameraSession.SaveCallback saveCallback) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session == null) {
            return;
        }

        // The saver's capability is read for the first pane of the current page, and storing it
        // replaces any saver still pending from an earlier request.
        CameraSession.Capability camNumber = session.getCameraNumber(getFirstPaneInCurrentPage());
        CameraSaver saver = new CameraSaver(context, streamId, overlayView, camNumber, saveCallback);
        saver.reset();
        pendingSnapshot = saver;
    }

    public final int getPaneIndex(int pageIndex, int renderIndex) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        return (session != null) ? session.getPaneIndex(pageIndex, renderIndex) : 0;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
            int nWidth, nHeight;
            PageConfig pConfig = PageLayout2.getPageConfig(pageType);

            if (portrait) {
                nWidth = pConfig.portraitContainerSize.x;
                nHeight = pConfig.portraitContainerSize.y;
            } else {
                nWidth = pConfig.landscapeContainerSize.x;
                nHeight = pConfig.landscapeContainerSize.y;
            }

            previousPageType = pageType;
            FrameLayout.LayoutParams pLayoutParams
                    = new FrameLayout.LayoutParams(nWidth, nHeight);
            pLayoutParams.gravity = Gravity.CENTER;
            pager.setLayoutParams(pLayoutParams);
            pager.updatePageWidth(nWidth);
            pendingRelayout = true;
        }
    }

    public void setPanes(int[] panes) {
        setPanesWithPage(panes, -1, 0);
    }

    /**
     * A pageType of -1 means no preference. The session is reset and given the panes and this
     * view's listener, delegates and preview controller before a type is chosen, since
     * applyCameraPage later reads camera lists from it.
     */
    public void setPanesWithPage(int[] panes, int pageType, int paneIndex) {
        if (panes == null) {
            return;
        }

        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.reset();

            session.setPanes(panes);
            session.setPaneEventListener(pageListener);
            session.setScaleDelegate(scaleDelegate);
            session.setRoiDelegate(roiDelegate);
            session.setScrollDelegate(scrollDelegate);
            session.setPreviewController(overlayView);
        }

        cameraCount = panes.length;
        // availablePageTypes is replaced with what getPageStarts gives for this pane count; when
        // that list is empty, the current pages stay as they were.
        availablePageTypes = PageLayout2.getPageStarts(cameraCount);

        if (availablePageTypes.isEmpty()) {
            return;
        }

        // With no or an unavailable requested type, the last listed type is used, or the second
        // when the HD layout feature is on and the model ID matches; with types [0, 1, 2] that is
        // 2, or 1 under the model rule. This path only calls setPage, so paneIndex is not used.
        if (pageType == -1 || !availablePageTypes.contains(pageType)) {
            // 기본값은 마지막(가장 많은 분할) 페이지 타입.
            int nPageSelection = availablePageTypes.size() - 1;

            if (ScreenScaler.OemFeatures.shouldUseHdLayout() && modelId == 11212420) {
                nPageSelection = (availablePageTypes.size() > 1) ? 1 : 0;
            }

            setPage(availablePageTypes.get(nPageSelection));
            return;
        }

        // When shouldUseScsktLayout holds, a requested type of 2 or more is lowered to 1 before
        // the page holding paneIndex is looked up.
        if (pageType >= 2 && ScreenScaler.OemFeatures.shouldUseScsktLayout()) {
            pageType = 1;
        }

        updatePage(pageType, PageLayout2.getPageIndexOf(pageType, paneIndex));
    }

    public boolean isPlaying() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        return (session != null) && session.isPlaying();
    }

    public void setOnVideoScreenChangedListener(ScreenChangedListener listener) {
        this.screenChangedListener = listener;

        pager.setOnPageChangedListener(new PagerScrollView.OnPageChangedListener() {
            @Override
            public void onPageChanged(int prev, int current) {
                // A missing PageLayout ends the page move without notifying the listener.
                if (!applyCameraPage(current)) {
                    pageChanging.set(false);
                    return;
                }

                if (screenChangedListener != null) {

                    // A change is reported when the index moved or the type differs from the one
                    // before the last setPage; -1 means no earlier type. Going from type 1 to 2
                    // while staying on page 0 gives true.
                    boolean pageChanged =
                            (previousPageType != -1
                                    && previousPageType != pageType)
                                    || prev != current;

                    screenChangedListener.onPageChanged(pageType, current, pageChanged);
                    pageChanging.set(false);
                }
            }
        });

        pager.setOnPageScrollChangedListener(new PagerScrollView.OnPageScrollChangedListener() {
            @Override
            public void onPageScrollChanged(boolean scroll) {
                // Scroll start and end go straight to the delegate installed by
                // setVideoScrollDelegate.
                if (scroll) {
                    scrollDelegate.onScrollStarted();
                } else {
                    scrollDelegate.onScrollEnded();
                }
            }
        });
    }

    /*******************************************
     * 4. Public Configuration function(Page component)
     *******************************************/

    public void setPage(int pageType) {
        // Removing before adding keeps a single one-shot layout listener even when setPage runs
        // again before the previous one fired.
        removeLayoutListener();
        addLayoutListener();


        // previousPageType keeps the old type for the pager's change check; entering type 0 from a
        // positive type records that type for toggleZoom, so 2 to 0 stores 2 while 0 to 0 leaves
        // it unchanged.
        previousPageType = this.pageType;
        if (pageType == 0 && this.pageType > 0) {
            zoomReturnPageType = this.pageType;
        }
        this.pageType = pageType;
        boolean landscape = DisplayUtils.isLandscape();
        PageConfig pConfig = PageLayout2.getPageConfig(pageType);

        // Every PageLayout is discarded and rebuilt for the new type, one per page from
        // getPageCount for the current cameraCount, each keyed by its position.
        paneContainer.removeAllViews();
        paneViews.clear();

        int pageCount = PageLayout2.getPageCount(pageType, cameraCount);
        for (int i = 0; i < pageCount; ++i) {
            PageLayout pageLayout = new PageLayout(getContext(), sessionId, i, pConfig, landscape);
            pageLayout.setBackgroundColor(Color.TRANSPARENT);
            paneContainer.addView(pageLayout);
            paneViews.append(i, pageLayout);
        }

        // 컨테이너 교체.
        int nWidth, nHeight;
        // The chosen container size becomes the pager's size and page width, and requestLayout
        // starts the layout pass that fires the listener added above.
        if (landscape) {
            nWidth = pConfig.portraitContainerSize.x;
            nHeight = pConfig.portraitContainerSize.y;
        }
        else {
            nWidth = pConfig.landscapeContainerSize.x;
            nHeight = pConfig.landscapeContainerSize.y;
        }

        FrameLayout.LayoutParams pLayoutParams
                = new FrameLayout.LayoutParams(nWidth, nHeight);
        pLayoutParams.gravity = Gravity.CENTER;
        pager.setLayoutParams(pLayoutParams);
        pager.setPageWidth(nWidth);
        pager.requestLayout();
    }

    public void setScrollLock(boolean lock) {
        pager.setScrollLock(lock);
    }

    public void setVideoRoiDelegate(VideoRoiDelegate roiDelegate) {
        this.roiDelegate = roiDelegate;
    }

    public void setVideoScaleDelegate(VideoScaleDelegate scaleDelegate) {
        this.scaleDelegate = scaleDelegate;
    }

    public void setVideoScrollDelegate(VideoScrollDelegate scrollDelegate) {
        this.scrollDelegate = scrollDelegate;
    }

    /**
     * Only type 0 can report a special camera: it is true when the dewarp store's render status
     * for the first camera of the current page is 2.
     */
    public boolean isSpecialCamera() {
        boolean specialCamera = false;
        if (pageType == 0) {
            int camera = getFirstCameraInCurrentPage();
            specialCamera = (RendererController.getInstance().getDewarpStore(sessionId)
                    .getRenderStatus(camera) == 2);
        }

        return specialCamera;
    }

    public void setMute(boolean mute) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setMute(mute);
        }
    }

    public void setPaneStyle(int modeIndex) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setPaneStyle(modeIndex);
        }
    }

    public void setPanSpeed(int panSpeed) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setPanSpeed(panSpeed);
        }
    }

    public void setTiltSpeed(int tiltSpeed) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setTiltSpeed(tiltSpeed);
        }
    }

    /*******************************************
     * 5. Frame times, zoom, ROI and smart filter
     *******************************************/

    public long getFrameTime(int camera) {
        // Cameras outside 0..63 read 0, the same as a camera with no recorded frame.
        return (camera >= 0 && camera < frameTimes.length) ? frameTimes[camera] : 0;
    }

    public long getLastFrameTime() {
        return lastFrameTime;
    }

    public void clearScreen() {
        RendererController.getInstance().clearScreen(sessionId);
    }

    /** Enlarges the selected pane to the single layout, or goes back to the layout it came from. */
    public void toggleZoom() {
        // From any non-zero type it goes to type 0 on the page holding the first pane of the
        // current page; from type 0 it returns only if a positive type was recorded and is still
        // available, otherwise it does nothing. On type 2 with first pane 5 it calls updatePage(0,
        // getPageIndexOf(0, 5)).
        int pane = getFirstPaneInCurrentPage();
        if (pageType != 0) {
            updatePage(0, PageLayout2.getPageIndexOf(0, pane));
        } else if (zoomReturnPageType > 0 && availablePageTypes.contains(zoomReturnPageType)) {
            updatePage(zoomReturnPageType, PageLayout2.getPageIndexOf(zoomReturnPageType, pane));
        }
    }

    public void toggleRoi(int camera) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.toggleRoi(camera);
        }
    }

    public void updateRoi(int camera) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.updateRoi(camera);
        }
    }

    public void clearRoi(int camera) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.clearRoi(camera);
        }
    }

    public void resetRoi() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.resetRoi();
        }
    }

    public void setSmartFilterMode(boolean on) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            // The filter is switched only for the first camera of the current page.
            session.setSmartFilterActive(getFirstCameraInCurrentPage(), on);
        }
    }

    public void showSmartFilter(int camera, SmartFilterView.FilterListener listener) {
        // The filter listener is installed for the camera before the filter is turned on for it.
        setPaneListener(camera, listener);
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setSmartFilterActive(camera, true);
        }
    }

    public void setFullscreenVideo(boolean fullscreen) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.setFullscreen(fullscreen);
        }
    }

    public void toggleAspectRatio() {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            session.toggleAspectRatio();
        }
    }

    public void setControlsVisible(boolean visible) {
        CameraSession session = CameraRegistry.getInstance().getSession(sessionId);
        if (session != null) {
            // Sends the inverse of visible as the hidden state but leaves the local hidden flag
            // unchanged, so a later toggle flips from that older value.
            session.setHidden(!visible);
        }
    }

}
