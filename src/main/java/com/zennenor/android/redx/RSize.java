/*
 * Width and height pair; set() copies both values from another RSize and toString() prints them
 * as, for example, 640x480.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RSize {
	@JNIimplement
	private int _width = 0;
	@JNIimplement
	private int _height = 0;

	@JNIimplement
	public RSize() {
	}

	public RSize(int width, int height) {
		_width = width;
		_height = height;
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	/**
	 * Copies the values, not the reference; a null value throws NullPointerException.
	 */
	public void set(RSize value) {
		_width = value._width;
		_height = value._height;
	}

	@Override
	public String toString() {
		return _width + "x" + _height;
	}
}
