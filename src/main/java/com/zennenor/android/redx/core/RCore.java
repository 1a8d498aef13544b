/*
 * A lazily created process-wide singleton that forwards global library settings and queries to
 * native code through a peer handle made in the private constructor. The first getInstance call
 * also installs an EventType delegate that maps unknown raw push event codes through the native
 * lookup, so that mapping takes effect only once RCore has been obtained. Whether the cloud client
 * manager has started is checked under a private lock, and setDvrnsServer depends on that state.
 * destroy frees the peer once, and finalize is a fallback.
 */
package com.zennenor.android.redx.core;

import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RCore {
	private static final String TAG = RCore.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;

	static {
		REDFramework.load();
	}

	/**
	 * s_instance is assigned before the delegate is registered. When the delegate later calls
	 * getInstance, it gets this same object instead of building another one.
	 */
	public static RCore getInstance() {
		if(RCore.s_instance == null) {
			RCore.s_instance = new RCore();
			EventType.setEventCompatDelegate(
					new EventType.EventCompatDelegate(){
						@Override
						public int convert(int rawEventCode) {
							// Looks up the singleton on every call instead of capturing it. By the
							// time the delegate runs, s_instance is already set.
							return RCore.getInstance().getEventFromUnknownPushEvent(rawEventCode);
						}
					});
		}
		return RCore.s_instance;
	}

	@JNIimplement
	private native int nativeGetEventFromUnknownPushEvent(int rawEventCode);

	@JNIimplement
	private native void nativeSetUseHW(boolean enable, int hwDriverType, int hwCodecId);
	@JNIimplement
	private native void nativeSetLowNetwork(boolean enable);
	@JNIimplement
	private native void nativeSetDecodedBufferSize(int size);
	@JNIimplement
	private native void nativeSetDecodedBufferPoolSize(int poolSize);
	@JNIimplement
	private native void nativeSetVideoQualityLimitSize(int limitSize);
	@JNIimplement
	private native void nativeSetDewarpingEnable(boolean enable);
	@JNIimplement
	private native void nativeSetDvrnsServer(String address, int port);
	@JNIimplement
	private native void nativeSetOEM(int oem);
	@JNIimplement
	private native void nativeSetImageSize(int width, int height);
	@JNIimplement
	private native RSize nativeGetImageSize();
	@JNIimplement
	private native void nativeSetImageFormat(int format);
	@JNIimplement
	private native int nativeGetImageFormat();
	@JNIimplement
	private native void nativeSetDefaultCharSet(int charSet);
	@JNIimplement
	private native int nativeSetDefaultCharSetByRegion(String language, String region);
	@JNIimplement
	private native void nativeSetEnabledMultiSearchLayout(boolean enabled);
	@JNIimplement
	private native int nativeGetNatType();
	@JNIimplement
	private native int nativeGetLocalNatType(String serverAddress);

	@JNIimplement
	private native void nativeSetClientDeviceId(String id);
	@JNIimplement
	private native String nativeGetClientDeviceId();
	@JNIimplement
	private native boolean nativeIsFenClientManagerStarted();
	@JNIimplement
	private native void nativeStartupFenClientManager();
	@JNIimplement
	private native void nativeCleanupFenClientManager();
	@JNIimplement
	private native String nativeDvrnsServerAddress();
	@JNIimplement
	private native int nativeDvrnsServerPort();
	@JNIimplement
	private native int nativeGetLastConnectionType();
	@JNIimplement
	private native boolean nativeIsNVRSupport2FA();
	@JNIimplement
	private native boolean nativeIsNVRSupportDualTrackRecording();


	/**
	 * Only isFenClientManagerStarted takes this lock. Startup and cleanup call native code without
	 * it.
	 */
	private final Object _fenClientManagerLock = new Object();

	public void setUseHW(boolean bUseHW, int nType, int nCodecID) {
		nativeSetUseHW(bUseHW, nType, nCodecID);
	}

	public void setLowNetwork(boolean bLowNetwork) {
		nativeSetLowNetwork(bLowNetwork);
	}

	public void setDecodedBufferSize(int bufferSize) {
		nativeSetDecodedBufferSize(bufferSize);
	}

	public void setDecodedBufferPoolSize(int poolSize) {
		nativeSetDecodedBufferPoolSize(poolSize);
	}

	public void setVideoQualityLimitSize(int videoQualityLimitSize) {
		nativeSetVideoQualityLimitSize(videoQualityLimitSize);
	}

	public void setDewarpingEnable(boolean enable) {
		nativeSetDewarpingEnable(enable);
	}

	/**
	 * Zero marks a released peer, so a second call does nothing. Synchronization keeps two threads
	 * from freeing the same handle.
	 */
	public final synchronized void destroy() {
		if(_peer != 0) {
			destroy(_peer);
			_peer = 0;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			destroy();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}


	public void setDvrnsServer(String ipAddress, int port) {
		// If the cloud client manager has not started, the address and port are silently dropped.
		// startupFenClientManager must run first for the setting to apply.
		if (isFenClientManagerStarted()) {
			nativeSetDvrnsServer(ipAddress, port);
		}
	}

	/**
	 * Get current connected DVRNS server ip
	 */
	public String dvrnsServerAddress() {
		return nativeDvrnsServerAddress();
	}

	/**
	 * Get current connected DVRNS server port
	 */
	public int dvrnsServerPort() {
		return nativeDvrnsServerPort();
	}


	/**
	 * Get REAL NatType
	 */
	public int getNatType() {
		return nativeGetNatType();
	}

	/**
	 * Get local NatType using the given server address
	 */
	public int getLocalNatType(String stunServerAddress) {
		return nativeGetLocalNatType(stunServerAddress);
	}

	public void setOEM(int oem) {
		nativeSetOEM(oem);
	}

	public void setResolution(RSize resolution) {
		// Only width and height reach native code. A null resolution throws NullPointerException
		// here.
		nativeSetImageSize(resolution.width(), resolution.height());
	}

	public RSize getResolution() {
		return nativeGetImageSize();
	}

	/**
	 * @param format Note : Use a Image Format which can be auto converted.
	 */
	public void setImageFormat(int format) {
		nativeSetImageFormat(format);
	}

	public int getImageFormat() {
		return nativeGetImageFormat();
	}

	public void setDefaultCharSet(CharacterSet charSet){
		// The character set is sent to native code as the integer from toIndex.
		nativeSetDefaultCharSet(charSet.toIndex());
	}

	public int setDefaultCharSetByRegion(String language, String country){
		return nativeSetDefaultCharSetByRegion(language, country);
	}

	public void setEnabledMultiSearchLayout(boolean enabled){
		nativeSetEnabledMultiSearchLayout(enabled);
	}

	public void setClientDeviceId(String deviceId) {
		nativeSetClientDeviceId(deviceId);
	}

	public String getClientDeviceId() {
		return nativeGetClientDeviceId();
	}

	/**
	 * Whether the cloud server(fen server) client manager has been started.
	 */
	public boolean isFenClientManagerStarted() {
		// Holds the lock while native code answers, so the check does not overlap with another
		// caller of this method.
		synchronized (_fenClientManagerLock) {
			return nativeIsFenClientManagerStarted();
		}
	}

	/**
	 * If client app uses the cloud server(fen server) then client app should call this method.
	 * Before you define auth fail handler and set device id.
	 */
	public void startupFenClientManager() {
		nativeStartupFenClientManager();
	}

	/**
	 * If client app uses the cloud server(fen server) then client app should call this method.
	 * Cleanup resource
	 */
	public void cleanupFenClientManager() {
		nativeCleanupFenClientManager();
	}

	/**
	 * Get connected NVR(server) is support 2FA
	 */
	public boolean getNVRIsSupport2FA() {
		return nativeIsNVRSupport2FA();
	}

	/**
	 * Get connected NVR(server) is support dual-track recording
	 */
	public boolean getNVRIsSupportDualTrackRecording() {
		return nativeIsNVRSupportDualTrackRecording();
	}

	/**
	 * Get Last Conection Type
	 */
	public int getLastConnectionType() {
		return nativeGetLastConnectionType();
	}

	/**
	 * Set only by getInstance. destroy does not clear this field.
	 */
	private static RCore s_instance = null;

	/**
	 * The EventType delegate installed by getInstance calls this method, and callers can also use
	 * it directly.
	 */
	public int getEventFromUnknownPushEvent(int rawEventCode){
		return nativeGetEventFromUnknownPushEvent(rawEventCode);
	}

	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RCore() {
		_peer = create();
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long peer);
}
