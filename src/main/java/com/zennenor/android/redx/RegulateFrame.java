/*
 * Integer codes for a regulation setting, where REGULATE_NONE is zero and each other value equals
 * the number in its name, e.g. 0x0a is 10 and 0x1e is 30.
 */
package com.zennenor.android.redx;

public class RegulateFrame
{
	public static final int REGULATE_NONE = 0x00;
	public static final int REGULATE_1_IPS = 0x01;
	public static final int REGULATE_2_IPS = 0x02;
	public static final int REGULATE_3_IPS = 0x03;
	public static final int REGULATE_5_IPS = 0x05;
	public static final int REGULATE_6_IPS = 0x06;
	public static final int REGULATE_10_IPS = 0x0a;
	public static final int REGULATE_15_IPS = 0x0f;
	public static final int REGULATE_30_IPS = 0x1e;
}
