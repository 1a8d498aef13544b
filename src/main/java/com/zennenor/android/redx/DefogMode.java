/*
 * Integer defog mode codes, where off is -1 and auto, dehaze and low-light count up from 0.
 */
package com.zennenor.android.redx;

public class DefogMode
{
	public static final int DEFOG_OFF		= -1;
	public static final int DEFOG_AUTO		= 0;
	public static final int DEFOG_DEHAZE	= 1;
	public static final int DEFOG_LOWLIGHT	= 2;
}
