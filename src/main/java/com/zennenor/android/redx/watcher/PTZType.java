/*
 * Integer codes for the PTZ kind: normal, MFZ or ABF, numbered zero to two.
 */
package com.zennenor.android.redx.watcher;

public class PTZType {
	public static final int PTZ_TYPE_NORMAL	=	0;
	public static final int PTZ_TYPE_MFZ 	=	1;
	public static final int PTZ_MOVE_ABF	=	2;
}
