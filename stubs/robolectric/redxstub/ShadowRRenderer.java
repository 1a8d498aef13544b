/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RRenderer. There is no GL
 * here, so nothing is drawn; what the app hears of the renderer is that a camera's texture took the new picture
 * after the watcher or searcher loaded a frame of it, and a capture comes back as the picture of the camera's last
 * frame at the capture size.
 */
package redxstub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zennenor.android.redx.renderer.RRenderer;
import com.zennenor.android.redx.renderer.RRendererListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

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

	private int[] cameraList = new int[0];

	@Implementation
	protected void nativeSetCameraList(int[] list) {
		synchronized (this) {
			cameraList = list.clone();
		}
	}

	/** index: the camera's place in the camera list. */
	@Implementation
	protected void nativeCaptureCamera(int index) {
		capture(index);
	}

	/** The screen, as the picture of its first camera. */
	@Implementation
	protected void nativeCaptureScreen() {
		capture(0);
	}

	/**
	 * A capture comes back on the engine thread as an ARGB_8888 picture of the capture size in the engine's memory,
	 * in the colour of the camera's last frame (black before any), in the byte order Bitmap.copyPixelsFromBuffer reads.
	 */
	private void capture(int index) {
		final int w, h, camera;
		synchronized (this) {
			w = Math.max(captureWidth, 1);
			h = Math.max(captureHeight, 1);
			camera = index >= 0 && index < cameraList.length ? cameraList[index] : -1;
		}
		FakeEngine.post(() -> {
			FakeEngine.Camera shown = textures.get(camera);
			Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			pixel.setPixel(0, 0, shown == null ? Color.BLACK : Color.parseColor(shown.color));
			ByteBuffer bytes = ByteBuffer.allocate(4);
			pixel.copyPixelsToBuffer(bytes);
			byte[] image = new byte[w * h * 4];
			for (int i = 0; i < image.length; i += 4)
				System.arraycopy(bytes.array(), 0, image, i, 4);
			long ptr = FakeEngine.store(image);
			RRendererListener l = ReflectionHelpers.getField(real, "_listener");
			if (l != null)
				l.onScreenCaptured((int) (long) ReflectionHelpers.getField(real, "_peer"), ptr, image.length,
						new com.zennenor.android.redx.RSize(w, h));
		});
	}

	/** The camera whose frame each camera's texture took last, by camera index. */
	private static final Map<Integer, FakeEngine.Camera> textures = new ConcurrentHashMap<>();

	/** On the engine thread: the camera's texture now holds the frame just loaded. */
	static void textureUpdated(int camera) {
		textures.put(camera, FakeEngine.lastFrame);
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
