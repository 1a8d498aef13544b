/*
 * Wraps a single byte count, starting at zero, exposed read-only through bytes().
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RNetworkUsage {
	@JNIimplement
	private long _bytes = 0;

	@JNIimplement
	public RNetworkUsage() {
	}

	public long bytes() {
		return _bytes;
	}
}
