/*
 * Wraps a FrameRenderer in GLSurfaceView's Renderer so the GL thread's callbacks reach it; the
 * boolean that drawFrame returns is discarded.
 */
package app.camera.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL surface that draws through a {@link FrameRenderer}.
 */
public class GlSurfaceViewBase extends GLSurfaceView {

    public interface FrameRenderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        /** @return true when the frame was drawn */
        boolean drawFrame(GL10 gl);

        void onSurfaceChanged(GL10 gl, int width, int height);
    }

    public GlSurfaceViewBase(Context context) {
        super(context);
    }

    /**
     * GLSurfaceView accepts a renderer only once per view and starts its GL thread here, so this
     * must run once, before any render mode is set.
     */
    public void setRenderer(final FrameRenderer renderer) {
        super.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.drawFrame(gl);
            }
        });
    }

    public void refreshView() {
        // Asks for one draw, which matters in RENDERMODE_WHEN_DIRTY; the continuous mode draws
        // anyway.
        requestRender();
    }
}
