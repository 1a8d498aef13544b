/*
 * Integer result codes telling whether an upgrade cancel request failed or succeeded.
 */
package com.zennenor.android.redx;

public class RUpgradeCancel {
	
	public static final int CANCEL_FAILED = 0x00;
	public static final int CANCEL_SUCCEEDED = 0x01;
}
