/*
 * Integer codes for pan-tilt-zoom moves: eight compass directions numbered clockwise from north at
 * 0 to northwest at 7, then 8 for stop.
 */
package com.zennenor.android.redx.watcher;

public class PTZMoveCommand {
	public static final int PTZ_MOVE_N 		=	0;
	public static final int PTZ_MOVE_NE		=	1;
	public static final int PTZ_MOVE_E 		=	2;
	public static final int PTZ_MOVE_SE		=	3;
	public static final int PTZ_MOVE_S 		=	4;
	public static final int PTZ_MOVE_SW		=	5;
	public static final int PTZ_MOVE_W 		=	6;
	public static final int PTZ_MOVE_NW		=	7;
	public static final int PTZ_MOVE_STOP	=	8;
}
