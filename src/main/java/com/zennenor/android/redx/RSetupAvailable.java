/*
 * Declares no fields or methods beyond a public no-argument constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RSetupAvailable {
	@JNIimplement
	public RSetupAvailable() {
	}
}
