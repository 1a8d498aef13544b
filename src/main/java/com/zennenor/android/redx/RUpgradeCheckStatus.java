/*
 * Integer codes for the state found when checking for an upgrade: idle, an upgrade already in
 * progress, or one of two errors.
 */
package com.zennenor.android.redx;

public class RUpgradeCheckStatus {
	
	public static final int IDLE = 0x00;
	public static final int DEVICE_UPGRADE_IN_PROGRESS = 0x01;
	public static final int ERROR_UPGRADE_SERVICE_NO_AVAILABLE = 0x02;
	public static final int ERROR_NO_AUTHORITY = 0X03;
}
