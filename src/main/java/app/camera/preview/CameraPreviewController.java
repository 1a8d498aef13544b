package app.camera.preview;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.camera.overlay.CameraRegistry;
import app.camera.overlay.CameraSession;

import java.util.ArrayList;

/**
 * Quản lý view preview ống kính và hiển thị nó trong layout
 *
 */
public class CameraPreviewController implements CameraRectDelegate,PageChangeCallback {
    private CameraPreviewView view = null;
    private int cameraId;

    // Danh sách ID camera đang được preview
    private ArrayList<Integer> cameraIds = new ArrayList<>();

    /************************************* CameraRectDelegate ****************************************/

    @Override
    public void selectCamera(int cameraID) {
        view.selectCamera(cameraID);
    }

    @Override
    public void updateRegion(int cameraID,RectF regionA,RectF regionB) {
        CameraRegistry registry = CameraRegistry.getInstance();
        CameraSession session = registry.getSession(cameraId);
        if (session == null) return;

        Integer i = session.getCameraIdAt(cameraID);
        int n = cameraIds.indexOf(i);
        if ((view != null) && (n != -1)) {
            view.updateRegion(n,regionA,regionB);
        }

    }

    /**************************************************************************************************/

    /**
     * Attach camera preview view đến FrameLayout cho nó được hiển thị
     *
     * @param layout layout chứa camera preview view
     * @param cameraIds list ống kính sẽ được scan preview
     */
    public void attachToLayout(FrameLayout layout,int[] cameraIds) {
        this.cameraIds.clear();
        if (view != null) {
            view.attachToLayout(layout,cameraIds);
            for (int i = 0; i < cameraIds.length; i++) this.cameraIds.add(cameraIds[i]);
        }
    }

    public void release() {
    }

    /**
     * Tạo camera view bằng các thông số của nó
     *
     * @param context văn bản liên quan
     * @param cameraId ID của camera sẽ được show
     * @param viewColor màu sẽ hiển thị ở màn hình khi không có preview
     */
    public void createView(Context context,int cameraId,int viewColor) {
        this.cameraId = cameraId;
        CameraPreviewView newView = new CameraPreviewView(context,this.cameraId,viewColor) ;

        // Xác định thuộc tính cho layout config nó
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        newView.setLayoutParams(lp);
        setActive(true);
        view = newView;
    }

    public void deactivateCamera(int cameraId) {
        int i = cameraIds.indexOf(cameraId);
        if ((view != null) && (i != -1)) {
            view.deactivateCamera(i);
        }
    }

    public void activateCamera(int cameraId) {
        int i = cameraIds.indexOf(cameraId);
        if ((view != null) && (i != -1)) {
            view.activateCamera(i);
        }
    }

    /**
     * Kích hoạt, hiển thị camera preview view
     *
     * @param active kích hoạt hoặc không
     */
    public void setActive(boolean active) {
        applyActive(active,-1);
    }

    public void applyActive(boolean active,int i) {
        CameraPreviewView.setCameraActive(this.cameraId,active);
        i = cameraIds.indexOf(i);
        if ((view != null) && (i != -1)) {
            view.deactivateCamera(i);
        }
    }

    /**************************************************************************************************/

}
