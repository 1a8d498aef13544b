/*
 * Integer codes for PTZ zoom, focus, iris, preset and absolute-move commands, plus a helper that
 * maps a directional command to the stop command that ends it.
 */
package com.zennenor.android.redx.watcher;

public class PTZUseCommand {
	public static final int PTZ_ZOOM_OUT  			=   10;
	public static final int PTZ_ZOOM_IN   			=   11;
	public static final int PTZ_FOCUS_NEAR			=   12;
	public static final int PTZ_FOCUS_FAR 			=   13;
	public static final int PTZ_IRIS_CLOSE			=   14;
	public static final int PTZ_IRIS_OPEN 			=   15;
	public static final int PTZ_PRESET_MOVE			=   16;
	
	/**
	 * Each stop code ends one pair of directional codes: 17 for 10 and 11, 18 for 12 and 13, 19
	 * for 14 and 15.
	 */
	public static final int PTZ_STOP_ZOOM			=   17;
	public static final int PTZ_STOP_FOCUS			=   18;
	public static final int PTZ_STOP_IRIS 			=   19;
	public static final int PTZ_FOCUS_ONEPUSH  		=   20;
	public static final int PTZ_ABSOLUTE_MOVE 		=   21;
	
	
	/**
	 * Maps zoom out or in to 17, focus near or far to 18, and iris close or open to 19. Any other
	 * value is returned unchanged, so 16 (preset move), the stop codes themselves and unknown
	 * numbers all pass straight through.
	 */
	public static int getStopCommand(int command) {
		switch (command)
        {
            case PTZ_ZOOM_OUT:
            case PTZ_ZOOM_IN:
            	{
            	 command = PTZ_STOP_ZOOM;
            	}
                break;
            case PTZ_FOCUS_FAR:
            case PTZ_FOCUS_NEAR:
            	{
            	 command = PTZ_STOP_FOCUS;
            	}
                break;
            case PTZ_IRIS_OPEN:
            case PTZ_IRIS_CLOSE:
            	{
            	 command = PTZ_STOP_IRIS;
            	}
                break;
            default:
                break;
        }
		return command;
	}
}
