/*
 * Wraps a native renderer object behind a long handle: the constructor creates it, destroy
 * releases it once, and each other method forwards its arguments unchanged to the matching native
 * method. The handle and listener fields are marked for JNI. Rectangles and sizes are flattened
 * into plain floats and ints before they cross into native code.
 */
package com.zennenor.android.redx.renderer;

import android.graphics.RectF;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.annotation.JNIimplement;

/** GL renderer of the decoded frames. */
@JNIimplement
public class RRenderer {
	static {
		// Runs in the static initializer, so it has happened before any constructor reaches
		// create().
		REDFramework.load();
	}

	/**
	 * Native handle returned by create(); 0 means none or already released, which is what destroy
	 * checks.
	 */
	@JNIimplement
	private long _peer = 0;

	/**
	 * Held only in this field: setListener replaces it, and nothing in this class calls it.
	 */
	@JNIimplement
	private RRendererListener _listener = null;

	@JNIimplement
	public RRenderer() {
		_peer = create();
	}

	/**
	 * It is synchronized and zeroes the handle after release, so a second call does nothing, such
	 * as the one from finalize after an explicit destroy.
	 */
	public final synchronized void destroy() {
		if (_peer != 0) {
			destroy(_peer);
			_peer = 0;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		// Exceptions from destroy are only printed, and super.finalize still runs in the finally
		// block.
		try {
			destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	public void setListener(RRendererListener listener) {
		_listener = listener;
	}

	public void captureCamera(int cameraIndex) {
		nativeCaptureCamera(cameraIndex);
	}

	public void captureScreen() {
		nativeCaptureScreen();
	}

	public void clearScreen() {
		nativeClearScreen();
	}

	public void draw(int cameraIndex, boolean enabled) {
		nativeDraw(cameraIndex, enabled);
	}

	public void reExtractTextureInfo(int cameraIndex) {
		nativeReExtractTextureInfo(cameraIndex);
	}

	public void reset() {
		nativeReset();
	}

	public void setCameraList(int[] cameraList) {
		nativeSetCameraList(cameraList);
	}

	public void setCameraRect(int cameraIndex, RectF texture, RectF screen) {
		// Flattens the two rectangles into eight floats, texture first and then screen, each as
		// left, top, right, bottom; a null rectangle throws NullPointerException here.
		nativeSetCameraRect(cameraIndex, texture.left, texture.top, texture.right, texture.bottom,
				screen.left, screen.top, screen.right, screen.bottom);
	}

	public void setCaptureImageSize(RSize size) {
		// The size is passed as two ints, width first.
		nativeSetCaptureImageSize(size.width(), size.height());
	}

	public void setDefogMode(int mode) {
		nativeSetDefogMode(mode);
	}

	public void setDefogROI(int cameraIndex, float x, float y, float width, float height, float lineWidth) {
		nativeSetDefogROI(cameraIndex, x, y, width, height, lineWidth);
	}

	public void setDefogStrength(byte strength) {
		nativeSetDefogStrength(strength);
	}

	public void setPiPEnable(boolean enable) {
		nativeSetPiPEnable(enable);
	}

	public void setScreenRect(RectF rect) {
		nativeSetScreenRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	@JNIimplement
	private native long create();
	@JNIimplement
	private native void destroy(long peer);
	@JNIimplement
	private native void nativeCaptureCamera(int cameraIndex);
	@JNIimplement
	private native void nativeCaptureScreen();
	@JNIimplement
	private native void nativeClearScreen();
	@JNIimplement
	private native void nativeDraw(int cameraIndex, boolean enabled);
	@JNIimplement
	private native void nativeReExtractTextureInfo(int cameraIndex);
	@JNIimplement
	private native void nativeReset();
	@JNIimplement
	private native void nativeSetCameraList(int[] cameraList);
	@JNIimplement
	private native void nativeSetCameraRect(int cameraIndex, float textureLeft, float textureTop, float textureRight, float textureBottom,
			float screenLeft, float screenTop, float screenRight, float screenBottom);
	@JNIimplement
	private native void nativeSetCaptureImageSize(int width, int height);
	@JNIimplement
	private native void nativeSetDefogMode(int mode);
	@JNIimplement
	private native void nativeSetDefogROI(int cameraIndex, float x, float y, float width, float height, float lineWidth);
	@JNIimplement
	private native void nativeSetDefogStrength(byte strength);
	@JNIimplement
	private native void nativeSetPiPEnable(boolean enable);
	@JNIimplement
	private native void nativeSetScreenRect(float left, float top, float right, float bottom);
}
