/*
 * Exposes native calls that set the push management server and register a device token, a push
 * service entry or a list of RPushDevice entries, each registration reporting success as a
 * boolean. Every String argument is wrapped in its own new RString by toRString, while the byte
 * key and the device array are passed unchanged. The static block calls REDFramework.load() before
 * any native method can run.
 */
package com.zennenor.android.redx.push;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RPushDevice;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/** Client of the OEM push management server. */
@JNIimplement
public class RPush {
	static {
		REDFramework.load();
	}

	@JNIimplement
	public RPush() {
	}

	public void setPushManageServer(String address, int port) {
		RString r_address = new RString();
		r_address.fromString(address);
		nativeSetPushManageServer(r_address, port);
	}

	public boolean registerDeviceToken(String token, String deviceId, String deviceKey, String packageName) {
		return nativeRegisterDeviceToken(toRString(token), toRString(deviceId), toRString(deviceKey), toRString(packageName));
	}

	public boolean registerPushService(String regId, String preRegId, String deviceId, byte[] deviceKey, boolean secured, String packageName) {
		// Unlike registerDeviceToken, which takes the key as a String, this passes the raw key
		// bytes together with the secured flag.
		return nativeRegisterPushService(toRString(regId), toRString(preRegId), toRString(deviceId), deviceKey, secured, toRString(packageName));
	}

	public boolean registerPushOnDeviceList(String regId, String preRegId, String packageName, RPushDevice[] devices) {
		return nativeRegisterPushOnDeviceList(toRString(regId), toRString(preRegId), toRString(packageName), devices);
	}

	/**
	 * A fresh RString per call means no wrapper is shared between arguments or between calls.
	 */
	private static RString toRString(String value) {
		RString result = new RString();
		result.fromString(value);
		return result;
	}

	@JNIimplement
	private native void nativeSetPushManageServer(RString address, int port);

	@JNIimplement
	private native boolean nativeRegisterDeviceToken(RString token, RString deviceId, RString deviceKey, RString packageName);

	@JNIimplement
	private native boolean nativeRegisterPushService(RString regId, RString preRegId, RString deviceId, byte[] deviceKey, boolean secured, RString packageName);

	@JNIimplement
	private native boolean nativeRegisterPushOnDeviceList(RString regId, RString preRegId, RString packageName, RPushDevice[] devices);
}
