/*
 * Declares native routines that act on memory addresses passed as long values. The class loads the
 * framework's native library before any of these routines run.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class PeerMemory {
	static {
		REDFramework.load();
	}

	@JNIimplement
	public static native byte[] allocateByteArray(long ptr, long len);

	@JNIimplement
	public static native void free(long ptr);

	@JNIimplement
	public static native long malloc(long size);

	@JNIimplement
	public static native long memcpy(long dst, long src, long len);

	@JNIimplement
	public static native void memset(long ptr, int value, long len);

	@JNIimplement
	public static native long realloc(long ptr, long size);
}
