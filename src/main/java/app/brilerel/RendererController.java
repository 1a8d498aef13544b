/*
 * Wraps a single RRenderer in a process-wide singleton that only one connection id at a time,
 * activeId, may drive. Each command takes the caller's connection id and does nothing when that id
 * is not the active one: it returns silently, returns 0 or returns null. Renderer callbacks come
 * back through this class: it records per-camera dewarp info and render status in the shared
 * DewarpStore, then forwards them to the current RendererCallback. A connection calls setActiveId
 * before the other calls, resetRenderer registers this class as the renderer's listener, and
 * detach gives up control.
 */
package app.brilerel;

import android.graphics.RectF;
import android.util.Log;

import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.renderer.RRenderer;
import com.zennenor.android.redx.renderer.RRendererListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class RendererController implements RRendererListener {
    private static final String TAG = "f";

    private RRenderer 		renderer 		= null;
    /**
     * One store shared by every connection; switching activeId does not clear it.
     */
    private DewarpStore     dewarpStore     = new DewarpStore();

    private RendererCallback listener 		= null;

    /**
     * Set by setCaptureSize and only pushed to the renderer when setCaptureImageSize is called.
     */
    private int captureWidth;
    private int captureHeight;

    // connection currently allowed to drive the renderer
    private AtomicInteger activeId          = new AtomicInteger(-1);

    /**
     * The renderer is created here, but this controller becomes its listener only in
     * resetRenderer.
     */
    public RendererController() {
        renderer 		= new RRenderer();   
    }
    
    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static final class InstanceHolder {
        private static final RendererController s_instance = new RendererController();

        static RendererController getInstance() {
            return s_instance;
        }
    }
    
    public static final RendererController getInstance() {
        return InstanceHolder.getInstance();
    }
 
    public void captureCamera(int reqConnectionId, int cameraIndex) {
        // Each guarded command follows this pattern: a call from a connection that is not active
        // is dropped without any error.
        if(activeId.get() != reqConnectionId) return;
        
        renderer.captureCamera(cameraIndex);
    }
    
    public void captureScreen(int reqConnectionId) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.captureScreen();
    }
    
    public void clearScreen(int reqConnectionId) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.clearScreen();
    }
    
    public void draw(int reqConnectionId, int cameraIndex, boolean enabled) {
        if(activeId.get() != reqConnectionId) return;

        renderer.draw(cameraIndex, enabled);
    }
    
    public int isDewarpingEnabled(int reqConnectionId, int cameraIndex) {
        // Returns 0 both for a caller that is not active and for dewarping that is off; for
        // example, an active caller on a camera whose dewarp info is enabled gets 512.
        if(activeId.get() != reqConnectionId) return 0;

        // 512 flags dewarping as enabled
        DewarpStore store = getDewarpStore(reqConnectionId);
        return store.isDewarpingEnabled(cameraIndex) ? 512 : 0;
    }

    /**
     * Has no active-id check, so any caller can trigger re-extraction.
     */
    public void refreshTextureInfo(int cameraIndex) {
        renderer.reExtractTextureInfo(cameraIndex);
    }

    public void resetRenderer(int reqConnectionId) {
        if(activeId.get() != reqConnectionId) return;
        
        // The reset comes first and the listener is registered after it, so renderer callbacks
        // reach this controller once it has been reset.
        renderer.reset();
        renderer.setListener(this);
    }
    
    public DewarpStore getDewarpStore(int reqConnectionId) {
        // Returns null to a caller that is not active.
        if(activeId.get() != reqConnectionId) return null;
        
        return dewarpStore;
    }
 
    public void setCameraList(int reqConnectionId, int[] cameraList) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.setCameraList(cameraList);
    }
    
    public void setCameraRect(int reqConnectionId, int cameraIndex, RectF textureRect, RectF screenRect) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.setCameraRect(cameraIndex, textureRect, screenRect);
    }
    
    public void setCaptureImageSize(int reqConnectionId) {
        if(activeId.get() != reqConnectionId) return;
        
        // Uses the last values from setCaptureSize; if that was never called, both are the int
        // default 0.
        renderer.setCaptureImageSize(new RSize(captureWidth, captureHeight));
    }
    
    public void setDefogMode(int reqConnectionId, int defogMode) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.setDefogMode(defogMode);
    }
    
    public void setDefogROI(int reqConnectionId, int cameraIndex, float x, float y, float width, float height, float lineWidth) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.setDefogROI(cameraIndex, x, y, width, height, lineWidth);
    }
    
    @Override
    public void onRenderStatusLoaded(int cameraIndex, int status) {
        // Renderer callbacks are not filtered by activeId; the store is updated before the
        // callback is forwarded, so a listener that queries it sees the new status.
        dewarpStore.setRenderStatus(cameraIndex, status);

        // The field is read into a local once, so a concurrent setListener cannot swap it between
        // the check and the call.
        RendererCallback callback = listener;
        if (callback != null)
            callback.onRenderStatusLoaded(cameraIndex, status);
    }

    @Override
    public void onScreenCaptured(int reqConnectionId, long captureId, int cameraIndex, RSize renderSize) {
        RendererCallback callback = listener;
        if (callback != null)
            callback.onScreenCaptured(reqConnectionId, captureId, cameraIndex, renderSize);
    }
    
    @Override
    public void onTextureUpdateFailed(int reqConnectionId) {
        RendererCallback callback = listener;
        if (callback != null)
            callback.onTextureUpdateFailed(reqConnectionId);
    }
    
    @Override
    public void onTextureUpdated(int reqConnectionId) {
        RendererCallback callback = listener;
        if (callback != null)
            callback.onTextureUpdated(reqConnectionId);
    }

    @Override
    public void onVideoDewarpInfoLoaded(int cameraIndex, RVideoDewarpInfo videoDewarpInfo) {
        dewarpStore.setDewarpInfo(cameraIndex, videoDewarpInfo);

        RendererCallback callback = listener;
        if (callback != null)
            callback.onVideoDewarpInfoLoaded(cameraIndex, videoDewarpInfo);
    }
    
    public void setDefogStrength(int reqConnectionId, byte defogStrength) {
        if(activeId.get() != reqConnectionId) return;
        
        renderer.setDefogStrength(defogStrength);
    }
    
    /**
     * Replaces the active id unconditionally, so the connection that was active before loses
     * access at once.
     */
    public void setActiveId(int connId) {
        activeId.set(connId);
    }

    /** The connection no longer drives the renderer. */
    public void detach(int reqConnectionId) {
        // Clears only if the caller is still the active one; for example, with id 7 active,
        // detach(3) leaves 7 in place, so a late detach cannot evict a newer connection.
        activeId.compareAndSet(reqConnectionId, -1);
    }
    
    /**
     * Only the active connection can install a listener, and the listener stays in place after
     * that connection detaches.
     */
    public void setListener(int reqConnectionId, RendererCallback reqListener) {
        if(activeId.get() != reqConnectionId) return;
        
        listener = reqListener;
    }
    
    public void setCaptureSize(int captureWidth, int captureHeight) {
        // Only stores the size; the renderer gets it later through setCaptureImageSize.
        if(this.captureWidth != captureWidth || this.captureHeight != captureHeight) {
            this.captureWidth  = captureWidth;
            this.captureHeight = captureHeight;
        }
    }

    public void setPipEnabled(int reqConnectionId, boolean isEnable) {
        if(activeId.get() != reqConnectionId) return;

        renderer.setPiPEnable(isEnable);
    }

    public void setScreenRect(int reqConnectionId, RectF rect) {
        if(activeId.get() != reqConnectionId) return;

        renderer.setScreenRect(rect);
    }

    /**
     * Holds one slot per camera index from 0 to 63. Each array is locked on itself, and an index
     * outside that range logs a warning and falls back to false, -1 or no change.
     */
    public class DewarpStore {
        private RVideoDewarpInfo[] dewarpInfos  = new RVideoDewarpInfo[64];
        private int[] renderStatuses = new int[64];

        public final boolean isDewarpingEnabled(int cameraIndex) {
            synchronized (dewarpInfos) {
                // For example, index 64 or -1 gives a warning and false.
                if(dewarpInfos == null || cameraIndex >= dewarpInfos.length || cameraIndex < 0) {
                    Log.w(TAG, "wrong call for getDewarpingEnabled with " + cameraIndex);
                    return false;
                }

                // An empty slot counts as not enabled.
                return dewarpInfos[cameraIndex] != null && dewarpInfos[cameraIndex].enabled();
            }
        }

        public final int getRenderStatus(int cameraIndex) {
            synchronized (renderStatuses) {
                if(renderStatuses == null || cameraIndex >= renderStatuses.length || cameraIndex < 0) {
                    Log.w(TAG, "wrong call for getRenderStatus with " + cameraIndex);
                    return -1;
                }

                // Slots hold the int default 0 until reset() or setRenderStatus writes them.
                return renderStatuses[cameraIndex];
            }
        }

        /**
         * Clears all dewarp info and sets every status to 1, not to the initial 0.
         */
        public void reset() {
            Arrays.fill(dewarpInfos,   null);
            Arrays.fill(renderStatuses, 1);
        }

        public void setRenderStatus(int cameraIndex, int status) {
            synchronized (renderStatuses) {
                if(renderStatuses == null || cameraIndex >= renderStatuses.length || cameraIndex < 0) {
                    Log.w(TAG, "wrong call for setRenderStatus with " + cameraIndex);
                    return;
                }

                renderStatuses[cameraIndex] = status;
            }
        }

        public void setDewarpInfo(int cameraIndex, RVideoDewarpInfo videoDewarpInfo) {
            synchronized (dewarpInfos) {
                if(dewarpInfos == null || cameraIndex >= dewarpInfos.length || cameraIndex < 0) {
                    Log.w(TAG, "wrong call for setVideoDewarpInfo with " + cameraIndex);
                    return;
                }

                dewarpInfos[cameraIndex] = videoDewarpInfo;
            }
        }
    }

    /**
     * Forwards the renderer's results; the connection-id arguments come from the renderer, not
     * from activeId.
     */
    public interface RendererCallback {
        void onTextureUpdated(int reqConnectionId);
        void onTextureUpdateFailed(int reqConnectionId);
        void onScreenCaptured(int reqConnectionId, long captureId, int cameraIndex, RSize renderSize);

        void onRenderStatusLoaded(int channel, int status);
        void onVideoDewarpInfoLoaded(int channel, RVideoDewarpInfo videoDewarpInfo);
    }
}
