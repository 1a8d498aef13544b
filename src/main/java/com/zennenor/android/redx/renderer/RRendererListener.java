/*
 * Callbacks for texture updates, screen captures, render status and dewarp data; connection-scoped
 * events carry a connectionId, and camera-scoped ones carry a cameraIndex.
 */
package com.zennenor.android.redx.renderer;

import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RRendererListener {
	@JNIimplement
	void onTextureUpdated(int connectionId);
	@JNIimplement
	void onTextureUpdateFailed(int connectionId);
	@JNIimplement
	void onScreenCaptured(int connectionId, long captureId, int byteSize, RSize renderSize);
	/** @param status see RenderStatus */
	@JNIimplement
	void onRenderStatusLoaded(int cameraIndex, int status);
	@JNIimplement
	void onVideoDewarpInfoLoaded(int cameraIndex, RVideoDewarpInfo dewarpInfo);
}
