package com.zennenor.android.redx;

public class ImageFormat {
	/** 2 bytes per pixel. */
	public static final int RGB565 = 1;
	/** 1.5 bytes per pixel (planar Y, U, V). */
	public static final int YUV420 = 2;

	public static String toString(int format) {
		switch (format) {
			case RGB565: return "RGB565";
			case YUV420: return "YUV420";
			default: return "UNKNOWN(" + format + ")";
		}
	}
}
