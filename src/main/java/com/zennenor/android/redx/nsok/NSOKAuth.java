/*
 * Exposes native calls that select a test or release server, request a certificate for an id and
 * password, and stop a timer. The static block calls REDFramework.load() when the class
 * initialises, ahead of any native call, and sendRequestCert wraps both Strings in fresh RStrings
 * before passing them on.
 */
package com.zennenor.android.redx.nsok;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

/** NSOK web login: asks the NSOK server for a certificate of an account. */
@JNIimplement
public class NSOKAuth {
	static {
		REDFramework.load();
	}

	public NSOKAuth() {
	}

	public void setServerTest() {
		nativeSetServer(true);
	}

	public void setServerRelease() {
		nativeSetServer(false);
	}

	public RNSOKTotalInfo sendRequestCert(String id, String password) {
		RString r_id = new RString();
		RString r_password = new RString();
		r_id.fromString(id);
		r_password.fromString(password);
		return nativeSendRequestCert(r_id, r_password);
	}

	public void setTimerStop() {
		nativeSetTimerStop();
	}

	@JNIimplement
	private native void nativeSetServer(boolean test);

	@JNIimplement
	private native RNSOKTotalInfo nativeSendRequestCert(RString id, RString password);

	@JNIimplement
	private native void nativeSetTimerStop();
}
