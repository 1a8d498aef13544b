/*
 * Callback interface marked for native use for admin session events. It reports the connection
 * with its session id, type, camera count and network error, disconnection with a reason code, and
 * per-camera configuration responses and settings.
 */
package com.zennenor.android.redx.admin;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RAdminListener {
	@JNIimplement
	public void onConnected(int sessionId, int connectionType, int cameraCount, int netErrorCode);
	@JNIimplement
	public void onDisconnected(int disconnectedReason);

	@JNIimplement
	public void onReceiveConfigurationResponse(int cameraIndex, int errorCode);
	@JNIimplement
	public void onReceiveRemoteConfiguration(int cameraIndex, int recordType, boolean isPushEvent, boolean isPushVideoLossEvent);
}
