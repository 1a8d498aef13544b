package app.camera.preview;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.brilerel.RendererController;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer của CameraPreviewView
 *
 */
public class CameraPreviewRenderer implements GlSurfaceViewBase.FrameRenderer {
    /**
     * setCameraIds must run before queueActivation or queueDeactivation, since both read the
     * length of cameraIds.
     */
    private static final String TAG = "l";

    // ID của camera đang được scan
    private int cameraId = 0;
    private float[] clearColor = null;

    // Chọn camera
    private int pendingSelection = -1;


    private RenderTarget mesh = new RenderTarget();

    // Truy cập ID camera từ các tác vụ bên trong
    static int getCameraId(CameraPreviewRenderer renderer) {
        return renderer.cameraId;
    }

    // Mảng của các cameraId
    private int[] cameraIds = null;

    // Hàng đợi các tác vụ chạy trên luồng GL
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    // Kích thước trường nhìn
    private int viewportWidth = 0;
    private int viewportHeight = 0;

    /**
     * Tác vụ gửi danh sách camera cho RendererController
     * <p>Giữ một bản sao của mảng cameraIds
     */
    class SetCameraIdsTask implements Runnable {
        private int[] ids = null;

        public SetCameraIdsTask(int[] ids) {
            // Copied so later changes to the caller's array never alter the list sent on the GL
            // thread.
            this.ids = Arrays.copyOf(ids,ids.length);
        }

        @Override
        public void run() {
            // Runs inside renderFrame while the render target is bound.
            RendererController.getInstance().setCameraList(getCameraId(CameraPreviewRenderer.this),this.ids);
        }

    }

    /**
     * Tác vụ bật/tắt vẽ một camera, được so sánh theo ID camera để tránh trùng lặp trong hàng đợi.
     */
    class CameraToggleTask implements Runnable {
        private boolean enable;
        private int cameraId;

        public CameraToggleTask(int cameraId,boolean enable) {
            this.cameraId = cameraId;
            this.enable = enable;
        }
        /**
         * Hai tác vụ bằng nhau nếu cùng lớp và cùng ID camera.
         * Object cần kiểm tra bằng nhau không phải là null.
         */
        @Override
        public boolean equals(Object o) {
            // Matches only the exact class, and enable is not compared. An enable and a disable
            // for the same camera count as equal, so the newer one replaces the older in the
            // queue.
            if (o.getClass() != CameraToggleTask.class) return false;
            return cameraId == ((CameraPreviewRenderer.CameraToggleTask) o).cameraId;
        }

        @Override
        public void run() {
            RendererController.getInstance().draw(getCameraId(CameraPreviewRenderer.this),cameraId,enable);
        }

        @Override
        public String toString() {
            return "[" + cameraId + ", " + enable + "]";
        }

    }

    /**
     * Xây dựng (khởi tạo) một phiên bản lớp và khởi tạo nó
     *
     * @param cameraId ID của camera
     * @param viewColor màu mà màn hình sẽ hiển thị
     */
    public CameraPreviewRenderer(int cameraId, int viewColor) {
        this.cameraId = cameraId;
        clearColor = GlGeometry.ColorConverter.toFloatArray(viewColor);

        // Clears controller state for this id before any task is queued.
        RendererController.getInstance().resetRenderer(this.cameraId);
    }

    /**************************************** Triển khai xong interface ***********************************************/

    @Override

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Zeroing the stored size makes the next onSurfaceChanged rebuild even when the new
        // surface has the same dimensions.
        resetState();
    }

    @Override
    public boolean drawFrame(GL10 gl) {
        return renderFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    /**************************************************************************************************************/

    /**
     * Vẽ một khung hình
     *
     * Xóa màn hình, chạy các tác vụ đang chờ trong hàng đợi
     * rồi xử lý camera được chọn nếu có.
     *
     */
    public boolean renderFrame() {
        // Xóa màn hình bằng với màu được cấp phát
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Bind framebuffer, ghi log nếu thất bại
        if (mesh.bind()) {
            ArrayList<Runnable> tasks = null;
            // Snapshot and clear under the lock, then run outside it so queuing threads are not
            // blocked. Tasks added during the run wait for the next frame.
            synchronized (pendingTasks) {
                tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }

            // Chạy các tác vụ đang chờ
            for (Runnable task : tasks) task.run();

            // Unbind surface
            mesh.unbind();

            // Bỏ texture đầu vào
            mesh.setInputTexture(null);

            // Xử lý lựa chọn đang chờ
            if (pendingSelection != -1) {

                // The capture size is set before either capture call.
                RendererController.getInstance().setCaptureImageSize(cameraId);

                // 153: chụp màn hình; nhỏ hơn 32: chụp camera theo chỉ mục
                if (pendingSelection == 153) {
                    RendererController.getInstance().captureScreen(cameraId);
                } else if (pendingSelection < 32) {
                    RendererController.getInstance().captureCamera(cameraId, pendingSelection - 0);
                }

                // Cleared after one pass, so each selection gives at most one capture. A value
                // that is neither 153 nor below 32 is also dropped here.
                pendingSelection = -1;
                // Khôi phục viewport
                GLES20.glViewport(0, 0, mesh.getWidth(), mesh.getHeight());
            }

        }
        else Log.e(TAG,"framebuffer bind failed");

        // Always reports true, even when binding failed.
        return true;
    }

    /**
     * Refresh lại trạng thái về surface
     */
    public void resetState() {
        mesh.reset();
        viewportWidth = 0;
        viewportHeight = 0;
    }

    /**
     * Cấp phát chụp camera được chọn
     *
     * @param selection ống kính được chọn
     */
    public void setSelectedCamera(int selection) {
        // Plain field written by the caller and read on the GL thread. Only the last value set
        // before a frame is acted on.
        pendingSelection = selection + 0;
    }

    /**
     * Đưa tác vụ tắt camera vào hàng đợi của luồng GL
     * Thay thế tác vụ cùng ID nếu đang chờ
     *
     * @param cameraId remove ID của camera
     */
    public void queueDeactivation(int cameraId) {
        // Same lock as the snapshot in renderFrame, so no task is added between the copy and the
        // clear.
        synchronized (pendingTasks) {

            if ((cameraId >= 0) || (cameraId < cameraIds.length)) {
                Runnable task = new CameraToggleTask(cameraId,false);
                if (pendingTasks.contains(task)) pendingTasks.remove(task);
                // Remove then add keeps at most one toggle per camera and moves it to the end of
                // the queue.
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Cấp phát mảng ID của camera
     *
     * @param cameraIds ID camera
     */

    public void setCameraIds(int[] cameraIds) {

        // Drops toggles queued against the previous list before it is replaced.
        synchronized (pendingTasks) {
            // Xóa các tác vụ đang chờ
            pendingTasks.clear();
            // Thêm tác vụ cập nhật danh sách camera
            pendingTasks.add(new SetCameraIdsTask(cameraIds));
        }

        // Giữ một bản sao danh sách camera
        this.cameraIds = Arrays.copyOf(cameraIds, cameraIds.length);
    }

    /**
     * Queue a task to be executed on the surface thread
     *
     * @param cameraId  id of the camera
     */

    public void queueActivation(int cameraId) {

        synchronized (pendingTasks) {

            if (cameraId >= 0 || cameraId < cameraIds.length) {
                Runnable task = new CameraToggleTask(cameraId,true);
                // Xóa tác vụ cùng ID nếu đang chờ
                if (pendingTasks.contains(task)) pendingTasks.remove(task);
                pendingTasks.add(task);
            }
        }

    }

    /**
     * Đặt vùng hiển thị của một camera
     *
     * @param id ID của camera
     * @param cell hình chữ nhật của camera
     * @param surface hình chữ nhật trên màn hình
     */
    public void setRegion(int id, RectF cell, RectF surface) {
        // Called directly, not queued, so it runs on the caller's thread. cameraId keys the
        // renderer and id is the camera index.
        RendererController.getInstance().setCameraRect(cameraId,id,cell,surface);
    }

    /**
     * Reset kích thước hiển thị và cập nhật ma trận chiếu cho cảnh
     *
     * @param width chiều rộng surface
     * @param height chiều cao surface
     */
    public void resize(int width, int height) {
        // Repeated onSurfaceChanged calls with an unchanged size do nothing.
        if (width == viewportWidth && height == viewportHeight) {
            return;
        }

        // Ghi lại các mặt của screen đang preview
        mesh.resize(width, height);
        final RectF surface = new RectF(0, 0, width, height);

        // Báo kích thước surface cho RendererController
        RendererController.getInstance().setScreenRect(cameraId, surface);
        // Uses the render target's size rather than the raw arguments.
        GLES20.glViewport(0, 0, mesh.getWidth(), mesh.getHeight());
        // Ma trận trực giao được lưu trữ ở đây (data struct để chuyển đổi 3d -> ảnh 2d)
        final float[] mPMatrix = new float[16];
        // Ma trận camera
        final float[] mVMatrix = new float[16];
        // Tích của ma trận chiếu và ma trận nhìn
        final float[] mMVPMatrix = new float[16];

        // Top is 0 and bottom is height, so y grows downward as in RectF screen coordinates. On a
        // 1080x1920 surface, (0,0) is the top-left corner and (1080,1920) is the bottom-right.
        Matrix.orthoM(mPMatrix, 0, 0, surface.width(), surface.height(), 0, 0, 50);
        // Đặt camera vị trí
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mPMatrix, 0, mVMatrix, 0);

        // Bind framebuffer, clear bằng màu nền rồi unbind
        mesh.bind();
        // Fills the resized target with the background color once, before the first frame.
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mesh.unbind();

        // Ghi nhớ kích thước hiển thị để có thể bỏ qua việc nhận surface changed nếu có các lần gọi thừa.
        viewportWidth = width;
        // Stored last, only after the rebuild has completed.
        viewportHeight = height;
    }

}
