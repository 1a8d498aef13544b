/*
 * Integer codes telling whether a device's version is unknown, the latest, or not the latest.
 */
package com.zennenor.android.redx;

public class RUpgradeDeviceStatus 
{
	public static final int DEVICE_VERSION_UNKNOWN = 0xffffffff; 	// -1
	public static final int DEVICE_VERSION_LATEST = 0x00;
	public static final int DEVICE_VERSION_NOT_LATEST = 0x01;	
}
