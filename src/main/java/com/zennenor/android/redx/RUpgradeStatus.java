/*
 * Integer codes for upgrade progress and outcomes, listed out of numeric order; together they
 * cover every value from 0x00 to 0x07 plus -1 for unknown.
 */
package com.zennenor.android.redx;

public class RUpgradeStatus 
{
	public static final int UPGRADDING = 0x01;
	public static final int FINISHED = 0x00;
	
	public static final int FIRMWARE_DOWNLOAD_FAILED = 0x03;
	public static final int FIRMWARE_DOWNLOAD_COMPLETED = 0x04;
	public static final int LOGIN_FAILED = 0x02;
	public static final int UPGRADE_CANCELED = 0x06;
	public static final int NO_AUTHORITY = 0x07;
	
	public static final int SERVER_REBOOT = 0x05;
	public static final int UNKNOWN = 0xffffffff;		// -1
}
