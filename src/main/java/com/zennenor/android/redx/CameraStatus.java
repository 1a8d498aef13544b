package com.zennenor.android.redx;

public class CameraStatus
{
	public static final int CS_INACTIVE		= 0;	// no connection or proxying
	public static final int CS_ACTIVE		= 1;	// connected and proxying
	public static final int CS_NO_VIDEO		= 2;	// connected, no data packet received
	public static final int CS_COVERT_LV_1	= 3;	// disconnected & deactivated by Covert StartUp
	public static final int CS_COVERT_LV_2	= 4;	// disconnected & deactivated by Covert ShutDown
	public static final int CS_UNKOWN		= 5;
}
