/*
 * FrameLayout that lays out one page as a grid of views owned by the CameraSession that
 * CameraRegistry returns for pageId. The constructor attaches gridSize.x × gridSize.y views, each
 * sized to the item size and placed with margins. applyOrientation moves the same views through
 * updateLayout when the orientation flips, and clearPages detaches them. All three compute the
 * session index the same way. Each does nothing when no session is registered.
 */
package app.camera.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageLayout extends FrameLayout
{
    /**
     * Static helpers for layout types 0 to 3; isValidLayout accepts only that range.
     */
    public static class GridLayoutHelper {
        public static float getTextSize(int layoutType) {
            // Text size falls from 18 for type 0 to 12; type 3 and any out-of-range value,
            // negatives included, reach the default and get 12.
            switch (layoutType) {
                case 0: return 18;
                case 1: return 16;
                case 2: return 14;
                default:
                    return 12;
            }
        }

        public static boolean isValidLayout(int layoutType) {
            return layoutType >= 0 && layoutType < 4;
        }

        public static String getLayoutName(Context context, int layoutType) {
            switch (layoutType) {
                case 0: return context.getString(R.string.RS_LAYOUT_1X1);
                case 1: return context.getString(R.string.RS_LAYOUT_2X2);
                case 2: return context.getString(R.string.RS_LAYOUT_3X3);
                case 3:  return context.getString(R.string.RS_LAYOUT_4X4);
                default: return "Undefined";
            }
        }
    }

    private int pageId;
    /**
     * Grid index of this page; multiplied by pageStride, it offsets every item index this page
     * uses.
     */
    private int startIndex;
    private PageConfig config;
    /**
     * Orientation last seen, used by onConfigurationChanged to react only to real changes.
     */
    private AtomicBoolean portrait = new AtomicBoolean();

    public PageLayout(Context context, int pageId, int gridId, PageConfig config, boolean portrait)
    {
        super(context);
        this.pageId = pageId;
        this.startIndex = gridId;
        this.config = config;
        buildLayout(gridId, config, portrait);
        // Stored after buildLayout, which uses the argument directly rather than this flag.
        this.portrait.set(portrait);
    }

    public void applyOrientation(boolean portrait)
    {
        CameraSession session = CameraRegistry.getInstance().getSession(this.pageId);
        if (session == null)
            return;

        int w = portrait ? config.portraitItemSize.x : config.landscapeItemSize.x;
        int h = portrait ? config.portraitItemSize.y : config.landscapeItemSize.y;

        // idx counts items row by row. Example: a 2x2 grid with w=100 and h=80 puts item (1,1) at
        // idx 3 with margins left 100 and top 80; with startIndex 1 and stride 4 its session index
        // is 7.
        int idx = 0;
        for (int y = 0; y < config.gridSize.y; y++)
            for (int x = 0; x < config.gridSize.x; x++, idx++)
            {
                MarginLayoutParams layoutParams = new LayoutParams(w, h);
                layoutParams.setMargins(x * w, y * h, 0, 0);
                session.updateLayout(startIndex * config.pageStride + idx, layoutParams);
            }

        w = portrait ? config.portraitContainerSize.x : config.landscapeContainerSize.x;
        h = portrait ? config.portraitContainerSize.y : config.landscapeContainerSize.y;
        // The container is resized as well, and requestLayout asks for a new pass because the
        // views are already attached.
        setLayoutParams(new LinearLayout.LayoutParams(w, h));
        requestLayout();
    }

    public void buildLayout(int gridIndex, PageConfig config, boolean portrait)
    {
        CameraSession session = CameraRegistry.getInstance().getSession(this.pageId);
        if (session == null) return;

        int w = portrait ? config.portraitItemSize.x : config.landscapeItemSize.x;
        int h = portrait ? config.portraitItemSize.y : config.landscapeItemSize.y;

        for (int y = 0, idx = 0; y < config.gridSize.y; y++)
        {
            for (int x = 0; x < config.gridSize.x; x++, idx++)
            {
                LayoutParams params = new LayoutParams(w, h);
                params.setMargins(x * w, y * h, 0, 0);
                // Anchoring to the top-left makes the margins act as absolute x and y offsets
                // inside the frame.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // This index must match the one used by applyOrientation and clearPages, or
                // updates and detaches would reach other views; the constructor passes the same
                // gridId as startIndex.
                session.attachView(idx + gridIndex * config.pageStride, config.pageType, this, params);
            }
        }
        w = portrait ? config.portraitContainerSize.x : config.landscapeContainerSize.x;
        h = portrait ? config.portraitContainerSize.y : config.landscapeContainerSize.y;
        setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    public void clearPages()
    {
        CameraSession session = CameraRegistry.getInstance().getSession(this.pageId);
        if (session == null) return;

        // Uses the stored config, so it detaches exactly the indices buildLayout attached for this
        // page.
        for (int y = 0, idx = 0; y < config.gridSize.y; y++)
            for (int x = 0; x < config.gridSize.x; x++, idx++)
                session.detachView(idx + startIndex * config.pageStride);
    }

    public int getVideoPageType()
    {
        return config.pageType;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        boolean wasPortrait = portrait.get();
        // Any orientation other than portrait, including undefined, is treated as landscape.
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        portrait.set(isPortrait);
        if (wasPortrait != isPortrait) applyOrientation(isPortrait);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }
}
