/*
 * Computes how camera panes are split into pages and sized on screen. initScreenMetrics must run
 * first: it measures the screen's long and short sides plus a reserved strip, then builds one
 * config per grid type (1x1, 2x2, 3x3, 4x4) with cell and container sizes for both orientations.
 * The paging methods read each config's stride, the cells per page, to list usable grid types,
 * count pages and map a pane to its page.
 */
package app.camera.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

import app.util.DeviceInfo;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PageLayout2 {

    /**
     * Indexed by page type 0 to 3 and filled only by initScreenMetrics.
     */
    private static PageConfig[] pageConfigs = new PageConfig[4];
    private static int longSide = 0;
    private static int shortSide = 0;
    private static int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Pixels between the full screen size and the size the display metrics report, e.g. 1920 real
     * against 1794 reported gives 126.
     */
    private static int sideReserve = 0;

    /**
     * 페이지 시작 정보 생성
     * @param cameraCount : 카메라 총 개수.
     * @return: 가능한 페이지 타입.
     */
    public final static List<Integer> getPageStarts(final int cameraCount) {

        List<Integer> pageStarts = new ArrayList<>();
        int lastStride = 0;
        int cameras = cameraCount;

        for (PageConfig config : pageConfigs) {
            // A type is offered only when the previous type's stride is below the camera count.
            // With 5 cameras: 0<5 adds type 0, 1<5 adds type 1, 4<5 adds type 2, 9<5 skips type 3,
            // giving [0, 1, 2]. With 0 cameras the list is empty.
            if (lastStride < cameras) {
                pageStarts.add(config.pageType);
            }
            lastStride = config.pageStride;
        }

        return pageStarts;
    }

    /**
     * 페이지 수 계산
     * @param cameraCount : 카메라 총 개수.
     * @return: 해당 레이아웃의 페이지 개수.
     */
    public final static int getPageCount(int pageType, int cameraCount) {
        PageConfig pConfig = getPageConfig(pageType);

        // Even with no cameras one empty page is shown.
        if (cameraCount == 0) {
            return 1;
        }

        // Ceiling division: 10 cameras on a 3x3 grid (stride 9) gives 10/9 = 1, plus 1 for the
        // partial page, so 2.
        int nLastPageDivider = (cameraCount % pConfig.pageStride == 0 ? 0 : 1);
        return (cameraCount / pConfig.pageStride) + nLastPageDivider;
    }

    public final static PageConfig getPageConfig(int pageType) {
        // Unrecognised types fall back to the single-cell layout.
        if (!PageLayout.GridLayoutHelper.isValidLayout(pageType)) {
            pageType = 0;
        }

        return pageConfigs[pageType];
    }

    public final static int getPageIndexOf(int pageType, int paneIndex) {
        PageConfig pConfig = getPageConfig(pageType);
        // Pane 10 on a 2x2 grid (stride 4) is on page 2.
        return paneIndex / pConfig.pageStride;
    }

    /**
     * 스크린 정보 초기화
     * @param context : Context class
     */
    public static void initScreenMetrics(Context context) {
        // Runs only once. Later calls keep the first measurements.
        if (longSide != 0 || shortSide != 0) {
            return;
        }

        DisplayMetrics dmScreen = context.getResources().getDisplayMetrics();

        int widthPixels = dmScreen.widthPixels;
        int heightPixels = dmScreen.heightPixels;
        int bigger = Math.max(widthPixels, heightPixels);
        int smaller = Math.min(widthPixels, heightPixels);

        if (DeviceInfo.canUseApi13Features()) {
            Point size;
            if (DeviceInfo.canUseApi17Features()) {
                size = DisplayUtils.getRealScreenSize();
            }
            else {
                size = DisplayUtils.getRawScreenSize();
            }

            int heightSmaller = Math.min(size.x, size.y);

            longSide = Math.max(size.x, size.y);
            shortSide = Math.min(size.x, size.y);

            // Takes the extra length along the long side if there is any, otherwise the extra
            // along the short side.
            sideReserve = (longSide - bigger > 0) ? (longSide - bigger) : (heightSmaller - smaller);

            // Tablets take the reserve from the short side (portrait branch below), other devices
            // from the long side.
            if (DeviceInfo.isTabletLayout()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        } else {
            longSide = Math.max(widthPixels, heightPixels);
            shortSide = Math.min(widthPixels, heightPixels);
            sideReserve = 0;
        }

        // 영상 페이지 영역 초기화.
        for (int i = 0; i < 4; ++i) {
            PageConfig pConfig = PageConfig.create();
            pConfig.pageType = i;
            switch (i) {
                case 0:
                    // The grid sizes are assigned inside the expression, so the stride is rows
                    // times columns.
                    pConfig.pageStride = (pConfig.gridSize.y = 1) * (pConfig.gridSize.x = 1);
                    break;
                case 1:
                    pConfig.pageStride = (pConfig.gridSize.y = 2) * (pConfig.gridSize.x = 2);
                    break;
                case 2:
                    pConfig.pageStride = (pConfig.gridSize.y = 3) * (pConfig.gridSize.x = 3);
                    break;
                case 3:
                    pConfig.pageStride = (pConfig.gridSize.y = 4) * (pConfig.gridSize.x = 4);
                    break;
            }

            // 정방향 영역.
            pConfig.portraitItemSize.x = shortSide / pConfig.gridSize.x;
            // Integer division can leave a remainder. With a 1000 px side and 3 cells, each cell
            // is 333 and the container is 999.
            pConfig.portraitItemSize.y = shortSide / pConfig.gridSize.y; // 기준보다 적은 분할 시 남는 부분이 생김.

            // 가로 방향 영역.
            int nShortSize = shortSide;
            // Landscape cell width loses the reserve on phones. On tablets the reserve comes off
            // the landscape cell height instead.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    pConfig.landscapeItemSize.x = (longSide - sideReserve) / pConfig.gridSize.x;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    pConfig.landscapeItemSize.x = longSide / pConfig.gridSize.x;
                    nShortSize -= sideReserve;
                    break;
                default:
                    pConfig.landscapeItemSize.x = longSide / pConfig.gridSize.x;
                    break;
            }

            // 가로 방향 영역. (Common)
            pConfig.landscapeItemSize.y = nShortSize / pConfig.gridSize.y;

            // 컨테이너 사이즈 결정. (정방향)
            pConfig.portraitContainerSize.x = pConfig.portraitItemSize.x * pConfig.gridSize.x;
            pConfig.portraitContainerSize.y = pConfig.portraitItemSize.y * pConfig.gridSize.y;

            // 컨테이너 사이즈 결정. (가로방향)
            pConfig.landscapeContainerSize.x = pConfig.landscapeItemSize.x * pConfig.gridSize.x;
            pConfig.landscapeContainerSize.y = pConfig.landscapeItemSize.y * pConfig.gridSize.y;

            pageConfigs[i] = pConfig;
        }
    }

    private static int getScreenLength(boolean landscape) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Matches the reserve handling used for the configs' cell sizes.
                return (landscape) ? (longSide - sideReserve) : shortSide;
            case Configuration.ORIENTATION_PORTRAIT:
                return ((landscape) ? longSide : shortSide) - sideReserve;
        }

        return (landscape) ? longSide : shortSide;
    }

    public static int getUsableLength(boolean landscape, int pageType) {
        int length = getScreenLength(landscape);

        switch(pageType) {
            case 2:
                // The 3x3 type returns the length of one cell instead of the whole side.
                return length / 3;
        }

        return length;
    }

    private static int getOtherLength(boolean landscape) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Only the landscape-orientation case removes the reserve, and only from the long
                // side.
                return (landscape) ? shortSide : longSide - sideReserve;
            case Configuration.ORIENTATION_PORTRAIT:
                return (landscape) ? shortSide : longSide;
        }

        return (landscape) ? shortSide : longSide;
    }

    public static int getUsableSize(boolean landscape, int pageType) {
        int length = getOtherLength(landscape);

        switch(pageType) {
            case 2:
                // Rounds down to a multiple of three so three cells fit exactly, e.g. 1000 becomes
                // 999.
                return length - (length % 3);
        }

        return length;
    }

}
