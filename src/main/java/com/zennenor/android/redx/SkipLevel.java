package com.zennenor.android.redx;

public class SkipLevel {
	
	public static final int LEVEL_0 = 0;	/*!< Normal playback, reverse playback */
	public static final int LEVEL_1 = 1;	/*!< Playback "IDRFrame . P Frame” Playback (decrease CPU usage)  */
	public static final int LEVEL_2 = 2;	/*!< Playback "IDRFrame” Playback (decrease CPU usage) */
}
