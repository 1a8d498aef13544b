/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RRenderer. There is no GL
 * here, so nothing is drawn; what the app hears of the renderer is that a camera's texture took the new picture
 * after the searcher loaded a frame of it, and a capture comes back as a plain picture of the capture size.
 */
package redxstub;

import com.zennenor.android.redx.renderer.RRenderer;
import com.zennenor.android.redx.renderer.RRendererListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

@Implements(RRenderer.class)
public class ShadowRRenderer {
	private static final Set<RRenderer> renderers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<RRenderer, Boolean>()));

	@RealObject
	private RRenderer real;

	@Implementation
	protected long create() {
		renderers.add(real);
		return FakeEngine.newPeer();
	}

	@Implementation
	protected void destroy(long peer) {
		renderers.remove(real);
	}

	private int captureWidth = 0, captureHeight = 0;

	@Implementation
	protected void nativeSetCaptureImageSize(int width, int height) {
		synchronized (this) {
			captureWidth = width;
			captureHeight = height;
		}
	}

	@Implementation
	protected void nativeCaptureCamera(int cameraIndex) {
		capture();
	}

	@Implementation
	protected void nativeCaptureScreen() {
		capture();
	}

	/** A capture comes back on the engine thread as an ARGB_8888 picture of the capture size in the engine's memory. */
	private void capture() {
		final int w, h;
		synchronized (this) {
			w = Math.max(captureWidth, 1);
			h = Math.max(captureHeight, 1);
		}
		FakeEngine.post(() -> {
			byte[] image = new byte[w * h * 4];
			java.util.Arrays.fill(image, (byte) 0x80);
			long ptr = FakeEngine.store(image);
			RRendererListener l = ReflectionHelpers.getField(real, "_listener");
			if (l != null)
				l.onScreenCaptured(0, ptr, image.length, new com.zennenor.android.redx.RSize(w, h));
		});
	}

	/** On the engine thread: the camera's texture now holds the frame just loaded. */
	static void textureUpdated(int camera) {
		RRenderer[] all;
		synchronized (renderers) {
			all = renderers.toArray(new RRenderer[0]);
		}
		for (RRenderer r : all) {
			RRendererListener l = ReflectionHelpers.getField(r, "_listener");
			if (l != null)
				l.onTextureUpdated(camera);
		}
	}
}
