/*
 * Integer frame-dropping settings from 0 (none) to 5, where each nonzero code equals the number of
 * seconds in its name.
 */
package com.zennenor.android.redx;

public final class DroppingFrameRate
{
	public static final int DROPPING_NONE  = 0x00;
	public static final int DROPPING_1_SEC = 0x01;
	public static final int DROPPING_2_SEC = 0x02;
	public static final int DROPPING_3_SEC = 0x03;
	public static final int DROPPING_4_SEC = 0x04;
	public static final int DROPPING_5_SEC = 0x05;
}
