/*
 * Integer codes choosing whether a PTZ move goes by step or continuously.
 */
package com.zennenor.android.redx.watcher;

public class PTZMoveMethod {
	public static final int PTZ_MOVE_STEP 		=	0;
	public static final int PTZ_MOVE_CONTINUOUS	=	1;
}
