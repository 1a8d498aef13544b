/*
 * Holds one process-wide RWatcher connection and passes its callbacks to at most one
 * FrameListener. create() must run before connect(), because every other method does nothing or
 * returns a failure value while no watcher exists, and destroy() releases it. connect() claims the
 * connection by storing the listener, and onConnected, onFrameLoaded, onStatusLoaded and
 * onDisconnected read that field into a local before calling it. disconnect(), onDisconnected and
 * a failed connect clear it. Most other watcher callbacks are left empty.
 */
package widget;

import android.os.Bundle;

import com.zennenor.android.rasmobile.activity.MessageActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DomainName;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import app.device.ImageInfo;
import app.device.QueryResultCache;

class WatcherManager implements RWatcherListener {
	/**
	 * The single subscriber: while it is non-null, connect() rejects any other caller with -1.
	 */
	private FrameListener listener = null;
	private RWatcher watcher = null;
	
	private WatcherManager() { }
	
	/**
	 * INSTANCE is built when this holder class is first loaded, on the first getInstance() call,
	 * and JVM class initialization runs that only once.
	 */
	private static final class InstanceHolder {
		private static final WatcherManager INSTANCE = new WatcherManager();
		
		static WatcherManager getInstance() { return INSTANCE; }
	}
	
	public static final WatcherManager getInstance() { return InstanceHolder.getInstance(); }
	
	public int getCameraCount() { return (watcher != null ? watcher.cameraCount() : 0); }
	
	/**
	 * Returns -1 when no watcher exists, a listener already holds the connection, site is null, or
	 * the watcher is already connecting or connected; otherwise it returns the watcher's code,
	 * where a negative value means the attempt failed.
	 */
	public int connect(SiteInfo site, FrameListener listener) {
		if (watcher == null) return -1;
		if (this.listener != null) return -1;
		
		if (site == null)
			return -1;
		else {
			if (isConnecting() || isConnected())
				return -1;
			else {
				// The DVRNS server from AppSettings is set only when both the internet is
				// reachable and the site uses FEN.
				if (DomainName.isInternetAvailable()) {
					if (site.isUseFen()) {
						RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(),
                                AppSettings.getInstance().getDvrnsPort());
					}
				}
				
				// applyCachedAddress works on the value returned by SiteInfo.copy, not on the
				// caller's argument.
				site = SiteInfo.copy(site);
				QueryResultCache.getInstance().applyCachedAddress(site);
				
				// The listener is stored before watcher.connect so that callbacks fired during or
				// after that call can reach it; on a negative code it is cleared so that the check
				// above does not reject the next attempt.
				this.listener = listener;
				// The first argument is 1 for a FEN site and 0 otherwise.
				int connErrCode = watcher.connect(site.isUseFen() ? 1 : 0, site.getAddress(), site.getWatchPort(), site.getName2(), site.getPassword(), site.getConnectToken(), site.isUnity());
				if (connErrCode < 0)
					this.listener = null;
				return connErrCode;
			}
		}
	}
	
	/**
	 * Calling this again while a watcher exists does nothing.
	 */
	public synchronized void create() {
		if (watcher == null) {
			watcher = new RWatcher();
			watcher.setListener(this);
		}
	}
	
	public synchronized void destroy() {
		if (watcher != null) {
			// The listener is detached before destroy so that no callbacks reach this object
			// during teardown.
			watcher.setListener(null);
			watcher.destroy();
			watcher = null;
		}
	}
	
	public void disconnect() {
		if (watcher == null) return;
		
		// Cleared before watcher.disconnect, so a later onDisconnected finds no listener and the
		// caller is not notified.
		listener = null;
		watcher.disconnect();
	}
	
	public void disconnectListener(FrameListener listener) {
		if (watcher == null) return;
		// Unlike disconnect(), this keeps the listener, so onDisconnected will notify it and then
		// clear it; a caller that does not hold the connection is ignored, and when no listener is
		// set the watcher is disconnected anyway.
		if (this.listener != null && listener != this.listener) return;
		
		watcher.disconnect();
	}
	
	public boolean isConnected() {
		return (watcher != null ? watcher.isConnected() : false);
	}
	
	public boolean isConnecting() {
		return (watcher != null ? watcher.isConnecting() : false);
	}
	
	public boolean isCreated() { return watcher != null; }
	
	public boolean setCameraList(boolean[] flags, int count) {
		if (watcher == null) return false;
		
		return watcher.setCameraList(flags, count);
	}
	
	/**
	 * This callback and the other empty ones below ignore the watcher's events.
	 */
	@Override
	public void onAudioConnected() { }

	@Override
	public void onAudioDisconnected(int errorCode) { }

	@Override
	public void onConnected() {
		// A connection with zero cameras counts as a failure: the listener is captured before
		// disconnect() clears it and is then told reason -1000 on a new thread, outside this
		// callback.
		int n_cam = getCameraCount();
		if (n_cam == 0) {
			final FrameListener failed = listener;
			disconnect();
			new Thread() {
				@Override
				public void run() {
					if (failed != null)
						failed.onDisconnected(-1000, 0, null);
				}
			}.start();
		} else {
			FrameListener l = listener;
			if (l != null)
				l.onCameraCount(n_cam);
		}
	}

	@Override
	public void onDisconnected(int reason, int errCode, RDisconnectInfo disconnectInfo) {
		// The local copy is used so the listener can be cleared after notifying without changing
		// the object being called.
		FrameListener l = listener;
		if (l != null)
			l.onDisconnected(reason, errCode, disconnectInfo);
		listener = null;
	}

	@Override
	public void onEventLoaded(REvent evt) { }

	@Override
	public void onFrameLoaded(int camIndex, RString pixelFormat, RDateTime timeStamp, long sequence, RSize sizeConverted, RSize sizeOriginal) {
		// frames wider than the widget image are rejected and reported as a disconnect
		if (sizeConverted.width() > 512) {
			// disconnect() clears the listener, so this frame is never delivered; reason -1000 is
			// instead sent through MessageActivity.dispatchMessage under the key
			// DISCONNECTED_REASON. For example, a frame 640 wide is rejected, while one 512 wide
			// passes.
			disconnect();
			new Thread() {
				@Override
				public void run() {
					Bundle args = new Bundle();
					args.putInt("DISCONNECTED_REASON", -1000);
					MessageActivity.dispatchMessage(80160002, args);
				}
			}.start();
			return;
		}
		
		// An ImageInfo is built for each accepted frame, even when no listener is set.
		ImageInfo info = new ImageInfo(camIndex, pixelFormat, timeStamp, sequence, sizeConverted, sizeOriginal);
		
		FrameListener l = listener;
		if (l != null)
			l.onFrame(info);
	}

	@Override
	public void onReceiveAudioData(byte[] data) { }

	@Override
	public void onReceiveCrmRemoteControlResponse(RCRMResponse crmResponse) { }

	@Override
	public void onReceiveFormatResult(int errCode) { }

	@Override
	public void onReceivePasswordReissueAuthConfirmResponse(int flags, RString userName, RString adminKey) { }

	@Override
	public void onReceivePasswordReissueCancelResponse(int responseCode, RString reserved) { }

	@Override
	public void onReceivePasswordReissueResponse(int flags, RString userName, RString adminKey) { }

	@Override
	public void onReceivePasswordReissueStartResponse(int flags, RString userName, int errCode) { }

	@Override
	public void onReceivePasswordReissueStatusResponse(int flags, RString userName, int countryCode, int phoneNumber) { }

	@Override
	public void onReceivePasswordResetResponse(int errCode, int[] values) { }

	@Override
	public void onReceivePasswordResetStartResponse(RString adminKey) { }

	@Override
	public void onReceivePtzAutoFocusBegin(int errCode) { }

	@Override
	public void onReceivePtzAutoFocusEnd(int errCode) { }

	@Override
	public void onReceivePtzPreset(int errCode, RPtzPreset[] presets) { }

	@Override
	public void onReceivePushEnabledResult(int errCode) { }

	@Override
	public void onReceivePushEnabledStatus(boolean isEnabled) { }

	@Override
	public void onReceiveRawProtocol(long data, int byteLen) { }

	@Override
	public void onReceiveReceivingAudioFormat(RAudioFormat audioFormat) { }

	@Override
	public void onReceiveRemoteUpgradeDeviceCancel(int errCode, int sessionId) { }

	@Override
	public void onReceiveRemoteUpgradeDeviceCheck(int errCode, RUpgradeDevice[] deviceSet) { }

	@Override
	public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] files) { }

	@Override
	public void onReceiveRemoteUpgradeStatus(int sessionId, int channelIdx, boolean isComplete, int status) { }

	@Override
	public void onReceiveResponseConfigurationCapability(RSetupAvailable setup) { }

	@Override
	public void onReceiveResponseGetRemoteConfiguration(
			long errorCode, int requestCode) {
	}

	@Override
	public void onReceiveResponseGpbSetup(long errorCode, int requestCode) { }

	@Override
	public void onReceiveResponseModifyGpbSetupResult(long errorCode, int requestCode) { }

	@Override
	public void onReceiveResponseModifyRemoteConfiguration(
			long errorCode, int reserved) {
	}

	@Override
	public void onReceiveSelfGuardCommandResponse(int errCode, int enabled) { }

	@Override
	public void onReceiveSelfGuardStatus(int errCode) { }

	@Override
	public void onReceiveSendingAudioFormat(RAudioFormat audioFormat) { }

	@Override
	public void onReceiveTemperatureSensorData(RTemperatureSensorData[] data) { }

	@Override
	public void onReceiveTwoFactorAuthenticationRegisterResult(int isSuccess, int isEnabled) { }

	@Override
	public void onReceiveTwoFactorAuthenticationVerificationResult(int isSuccess, int isLocked) { }

	@Override
	public void onReceiveUwbCommandResponse(long data, int byteLen) { }

	@Override
	public void onStatusLoaded(RStatus status) {
		// Status updates are passed through only while a listener holds the connection.
		FrameListener l = listener;
		if (l != null)
			l.onStatusLoaded(status);
    }
	
	/**
	 * onCameraCount comes after a connect that found one or more cameras; onDisconnected gets the
	 * watcher's errCode as detail, or -1000 with detail 0 when zero cameras were found.
	 */
	public interface FrameListener {
		void onFrame(ImageInfo frame);
		void onCameraCount(int cameraCount);
		void onDisconnected(int reason, int detail, RDisconnectInfo disconnectInfo);
		void onStatusLoaded(RStatus status);
	}
}
