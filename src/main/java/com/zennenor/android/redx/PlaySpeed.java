/*
 * Defines playback speeds as integers scaled by ten, so half speed is 5, normal speed is 10 and
 * sixteen times is 160.
 */
package com.zennenor.android.redx;

public class PlaySpeed {

    public static final int PLAY_SPEED_HALF = 5;
    public static final int PLAY_SPEED_X1   = 10;
    public static final int PLAY_SPEED_X2   = 20;
    public static final int PLAY_SPEED_X4   = 40;
    public static final int PLAY_SPEED_X8   = 80;

    public static final int PLAY_SPEED_X10  = 100;

    public static final int PLAY_SPEED_X16  = 160;
    public static final int PLAY_SPEED_X32  = 320;
}
