/*
 * Carries one error code, initialised to 1003 and exposed read-only through getErrorCode().
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/** Result of an NSOK certificate request. */
@JNIimplement
public class RNSOKTotalInfo {
	@JNIimplement
	private int _errorCode = 1003;

	@JNIimplement
	public RNSOKTotalInfo() {
	}

	public int getErrorCode() {
		return _errorCode;
	}
}
