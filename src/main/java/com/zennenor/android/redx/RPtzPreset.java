/*
 * Holds a preset index, initially -1, and a name returned by name() as a String.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RPtzPreset {
	@JNIimplement
	private int _index = -1;
	@JNIimplement
	private RString _name = new RString();

	@JNIimplement
	public RPtzPreset() {
	}

	public String name() {
		return _name.toString();
	}
}
