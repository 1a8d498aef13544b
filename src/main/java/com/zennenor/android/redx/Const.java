package com.zennenor.android.redx;

public class Const 
{
	/** Maximum number of DVR's. */
	public static final int MAX_SESSION = 4;
	
	/** Maximum number of camera's. */
	public static final int MAX_CAMERA_COUNT = 64;
}
