/*
 * Exposes two native query routines that take an RString query. The static block loads the
 * framework's native library before either routine is called.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RQuerier {
	static {
		REDFramework.load();
	}

	@JNIimplement
	public static native boolean check(RString query, int checkType);

	@JNIimplement
	public static native RQueryResult query(RString query);
}
