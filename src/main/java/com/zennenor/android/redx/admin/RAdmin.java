/*
 * Wraps a native admin session held through the _peer handle, which the constructor creates.
 * Connect, disconnect and the configuration requests forward to native methods, and
 * _isAdminDisconnected records the connection state on the Java side. The listener field is marked
 * for native use and carries the RAdminListener callbacks. destroy frees the peer at most once,
 * and finalize calls it as a fallback.
 */
package com.zennenor.android.redx.admin;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.StringUtil;

import java.nio.ByteBuffer;

@JNIimplement
public class RAdmin {
	private static final String TAG = RAdmin.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;

	static {
		REDFramework.load();
	}

	/**
	 * Marked for native access, so native code can read this field directly without going through
	 * the getter.
	 */
	@JNIimplement
	private RAdminListener _listener = null;
	public RAdminListener getListener() { return this._listener;  }
	public void setListener(RAdminListener listener) {this._listener = listener;}

	@JNIimplement
	private native int nativeConnect(int mode, String ipAddress, int tcpPort, ByteBuffer password, String secondPassword);
	@JNIimplement
	private native void nativeDisconnect();

	@JNIimplement
	private native void nativeRequestModifyRemoteConfiguration(int type, int type2, boolean recEnable, boolean liveEnable);
	@JNIimplement
	private native void nativeRequestRemoteConfiguration();

	private native int nativeCameraCount();

	public boolean _isAdminDisconnected = true;

	/**
	 * Encodes the password as UTF-8. Any positive native result counts as a successful connection.
	 */
	public int connect(int mode, String ipAddres, int tcpPort, String password, String secondPassword) {
		int result = connect(mode, ipAddres, tcpPort, password, secondPassword, "UTF-8");
		if(result > 0) {
			_isAdminDisconnected = false;
		}
		return result;
	}

	public int connect(int mode, String ipAddres, int tcpPort, String password, String secondPassword, String language) {
		// The password is turned into bytes in the given charset before it crosses into native
		// code. The second password is passed as a String.
		int result = nativeConnect(mode, ipAddres, tcpPort, StringUtil.getByteBuffer(password, language), secondPassword);
		// Only a positive result clears the disconnected flag. Zero or a negative result leaves
		// the flag as it was.
		if(result > 0) {
			_isAdminDisconnected = false;
		}
		return result;
	}

	public void disconnect() {
		nativeDisconnect();
		// The flag is set after the native call whatever that call did, so it reflects the request
		// rather than a confirmed disconnect.
		_isAdminDisconnected = true;
	}

	public int cameraCount() {
		return nativeCameraCount();
	}

	public void requestModifyRemoteConfiguration(int index, int type1, boolean isPushEvent, boolean isPushVideoLossEvent) {
		nativeRequestModifyRemoteConfiguration(index, type1, isPushEvent, isPushVideoLossEvent);
	}

	public void requestRemoteConfiguration() {
		nativeRequestRemoteConfiguration();
	}

	public final synchronized void destroy() {
		// Zero marks a peer that was released or never created, so repeated calls do nothing.
		// Synchronization stops two threads from freeing the same handle.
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

	/////////// JNI //////////
	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	public RAdmin() {
		_peer = create();
		_isAdminDisconnected = true;
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long peer);
}
