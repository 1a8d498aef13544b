/*
 * Bit flags for the PTZ functions named in the constants: each nonzero value is one distinct bit,
 * so several flags combine with bitwise OR and are tested with AND, while PTZ_FUNC_NONE is zero
 * with no bit set.
 */
package com.zennenor.android.redx;

public class PtzFunction {
    public static final int PTZ_FUNC_NONE             = 0x0000;
    public static final int PTZ_FUNC_PAN_TILT         = 0x0001;
    public static final int PTZ_FUNC_ZOOM             = 0x0002;
    public static final int PTZ_FUNC_FOCUS            = 0x0004;
    public static final int PTZ_FUNC_IRIS             = 0x0008;
    public static final int PTZ_FUNC_PRESET_MOVE      = 0x0020;
    public static final int PTZ_FUNC_FOCUS_ONEPUSH    = 0x0100;
    public static final int PTZ_FUNC_DEWARP           = 0x0200;
    public static final int PTZ_FUNC_ABSOLUTE_MOVE    = 0x2000;
}
