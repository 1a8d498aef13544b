/*
 * Bundles four strings and a six-byte key for one device; set() copies each String into its
 * preallocated RString and the key into the fixed array.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/** One device of the list handed to the push server. */
@JNIimplement
public class RPushDevice {
	@JNIimplement
	private RString _packageName = new RString();
	@JNIimplement
	private RString _regId = new RString();
	@JNIimplement
	private RString _preRegId = new RString();
	@JNIimplement
	private RString _deviceId = new RString();
	@JNIimplement
	private byte[] _deviceKey = new byte[6];

	@JNIimplement
	public RPushDevice() {
	}

	public void set(String packageName, String regId, String preRegId, String deviceId, byte[] deviceKey) {
		_packageName.fromString(packageName);
		_regId.fromString(regId);
		_preRegId.fromString(preRegId);
		_deviceId.fromString(deviceId);
		// Copies exactly six bytes, so deviceKey needs at least six; a shorter array throws
		// IndexOutOfBoundsException and any extra bytes are ignored.
		System.arraycopy(deviceKey, 0, _deviceKey, 0, 6);
	}
}
