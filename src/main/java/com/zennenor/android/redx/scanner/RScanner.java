/*
 * Owns a native peer that the constructor creates and destroy() releases, cancelling a running
 * scan first. doScan() sets the scanning flag and clears both cancel flags before its native call,
 * doCancel() sets both cancel flags before its own, and doAuthenticate() forwards the device
 * directly. The flags are volatile, so the is... getters see writes from any thread, and the
 * clear... methods reset them individually.
 */
package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

/** Finds devices (direct address, DVRNS name or LAN broadcast) and checks a login on them. */
@JNIimplement
public class RScanner {
	static {
		REDFramework.load();
	}

	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RScannerListener _listener = null;

	/** Cleared by the engine before onScanFinished. */
	@JNIimplement
	private volatile boolean _scanning = false;

	private volatile boolean _cancelRequested = false;
	private volatile boolean _canceled = false;

	@JNIimplement
	public RScanner() {
		_peer = create();
	}

	/**
	 * Synchronized and guarded by _peer != 0, so repeat calls, including the one from finalize(),
	 * do nothing.
	 */
	public final synchronized void destroy() {
		if (_peer != 0) {
			if (isScanning()) {
				doCancel();
			}
			destroy(_peer);
			_peer = 0;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	public void setListener(RScannerListener listener) {
		_listener = listener;
	}

	public void doScan(RScanInfo scanInfo) {
		_scanning = true;
		_cancelRequested = false;
		_canceled = false;
		nativeDoScan(scanInfo);
	}

	public void doCancel() {
		_cancelRequested = true;
		// _canceled stays set until the next doScan(), whereas clearCancelRequested() can reset
		// _cancelRequested earlier.
		_canceled = true;
		nativeDoCancel();
	}

	public void doAuthenticate(RDeviceInfo deviceInfo) {
		nativeDoAuthenticate(deviceInfo);
	}

	public boolean isScanning() {
		return _scanning;
	}

	public boolean isCancelRequested() {
		return _cancelRequested;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	public void clearScanning() {
		_scanning = false;
	}

	public void clearCancelRequested() {
		_cancelRequested = false;
	}

	@JNIimplement
	private native long create();
	@JNIimplement
	private native void destroy(long peer);
	@JNIimplement
	private native void nativeDoScan(RScanInfo scanInfo);
	@JNIimplement
	private native void nativeDoCancel();
	@JNIimplement
	private native void nativeDoAuthenticate(RDeviceInfo deviceInfo);
}
