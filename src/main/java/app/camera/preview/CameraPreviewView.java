package app.camera.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.brilerel.RendererController;

import java.util.Arrays;

/**
 * Class hiển thị ống kính không trùng lặp bên trong thành phần hiển thị
 *
 */
@SuppressLint("UseSparseArrays")
public class CameraPreviewView extends GlSurfaceViewBase {
    private CameraPreviewRenderer renderer = null;
    private int cameraId = 0;

    // Cấp phát chiều rộng, chiều cao và danh sách các camera sẽ được show
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Empty rather than null, so the index checks work before any list is attached.
     */
    private int[] cameraIds = new int[0];

    // Hướng màn hình (hoặc ngang hoặc dọc)
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Xây dựng phiên bản lớp và khởi tạo nó
     *
     * @param context văn bản liên quan
     * @param cameraId ống kính cần preview
     * @param viewColor màu preview
     */
    public CameraPreviewView(Context context, int cameraId, int viewColor) {
        super(context);
        this.cameraId = cameraId;

        // Tạo ra renderer
        setEGLContextClientVersion(2);
        renderer = new CameraPreviewRenderer(this.cameraId, viewColor);

        // GlSurfaceView yêu cầu một renderer để chuẩn bị
        setRenderer(renderer);
        // Queued renderer tasks run only when a frame is drawn, so every change below calls
        // refreshView after queuing.
        setRenderMode(0);

        setFocusableInTouchMode(false);
        setFocusable(false);
        setLongClickable(false);
        setClickable(true);

        // The renderer constructor already reset this id; it is reset again once the view is set
        // up.
        RendererController.getInstance().resetRenderer(cameraId);
    }

    /**
     * Clear danh sách cameras đang được preview
     */
    private void clearCameraIds() {
        if (cameraIds.length != 0) {
            cameraIds = new int[0];
            // Goes to the controller directly, not through the renderer queue. Skipped when the
            // list is already empty.
            RendererController.getInstance().setCameraList(cameraId,cameraIds);
        }
    }

    /**
     * Đặt vùng hiển thị của mọi camera về rỗng
     */
    private void resetRegions() {
        for (int i = 0; i < cameraIds.length; i++) {
            // Both rectangles are emptied for each index from 0 to length-1 of the current list.
            renderer.setRegion(i,new RectF(0,0,0,0),new RectF(0,0,0,0));
        }
    }

    /**
     * Cấp phát list ống kính camera và sau đó sẽ refresh view
     *
     * @param cameraIds ID camera
     */
    private void setCameraList(int[] cameraIds) {
        renderer.setCameraIds(cameraIds);
        // Requests a frame so the queued list update runs.
        refreshView();
    }

    /**
     * Kích hoạt hoặc không sử dụng một ống kính trong thành phần hiển thị
     *
     * @param cameraId ID camera
     * @param active kích hoạt hoặc không cho camera
     */
    public static void setCameraActive(int cameraId,boolean active) {
        // Static, unqueued and unchecked; it calls the controller directly for any id.
        RendererController.getInstance().setPipEnabled(cameraId,active);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Thay đổi configuration
        if (newConfiguration.orientation != orientation) {

            // Clear cameras và cập nhật hướng mới
            orientation = newConfiguration.orientation;
            // Must come before clearCameraIds. After the list is cleared, this loop would run zero
            // times.
            resetRegions();
            clearCameraIds();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset renderer
        RendererController.getInstance().resetRenderer(cameraId);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // Dùng kích thước cố định nếu cả chiều rộng và chiều cao đã được đặt
        if ((measuredWidth != 0) && (measuredHeight != 0)) {
            // A fixed size applies only when both values are nonzero.
            setMeasuredDimension(measuredWidth,measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

    /**
     * Attach GlSurfaceView đến layout khác và cập nhật danh sách camera
     * Nếu view đang nằm trong layout khác sẽ gỡ bỏ nó khỏi layout đó
     *
     * @param layout layout chứa ống camera preview
     * @param cameraIds list của ống kính mở quét
     */
    public void attachToLayout(FrameLayout layout,int[] cameraIds) {
        // The parent must be a FrameLayout or null, or this cast throws.
        ViewGroup parent = (FrameLayout) getParent();

        // Nếu view đang nằm trong layout khác thì gỡ bỏ nó
        if (parent != layout) {
            if (parent != null) {
                parent.removeView(this);
            }

            // Đặt view vào trong layout
            if (layout != null) {
                // Index 0 places the view behind the layout's other children.
                layout.addView(this,0);
            }
        }

        // Cập nhật danh sách camera nếu nó thay đổi hoặc layout thay đổi
        if ((cameraIds != null) && ((!Arrays.equals(this.cameraIds,cameraIds) || (parent != layout)))) {
            setCameraList(cameraIds);
            this.cameraIds = Arrays.copyOf(cameraIds,cameraIds.length);
        }
    }

    /**
     * Cấp phát một ống kính camera làm ống kính được chọn
     *
     * @param cameraId ID của camera
     */
    public void selectCamera(int cameraId) {
        // An index into cameraIds. With three cameras, only 0 to 2 are accepted.
        if ((cameraId >= 0) && (cameraId < cameraIds.length)) {

            // Cấp phát camera được chọn
            renderer.setSelectedCamera(cameraId);

            // Yêu cầu vẽ lại
            refreshView();
        }
    }

    /**
     * Vô hiệu hóa, loại bỏ một camera khỏi kết xuất
     *
     * @param cameraId ID của camera
     */
    public void deactivateCamera(int cameraId) {
        if ((cameraId >= 0) && (cameraId < cameraIds.length)) {
            renderer.queueDeactivation(cameraId);

            // Yêu cầu vẽ lại
            refreshView();
        }
    }

    /**
     * Kích hoạt, vẽ lại một camera trước đó bị vô hiệu hóa
     *
     * @param cameraId ID camera
     */
    public void activateCamera(int cameraId) {
        if ((cameraId >= 0) && (cameraId < cameraIds.length)) {
            renderer.queueActivation(cameraId);

            // Yêu cầu vẽ lại
            refreshView();
        }
    }

    /**
     * Cập nhật hình chữ nhật của camera và hình chữ nhật hiển thị trên màn hình
     * Camera được xác định bằng chỉ mục trong danh sách cameraIds
     *
     * @param id ID của camera
     * @param camRect hình chữ nhật của camera
     * @param screenRect hình chữ nhật của màn hình
     */
    public void updateRegion(int id,RectF camRect,RectF screenRect) {
        if ((id >= 0) && (id < cameraIds.length)) {
            renderer.setRegion(id,camRect,screenRect);

            // Đưa camera vào hàng đợi và yêu cầu vẽ lại
            activateCamera(id);
        }
    }

}
