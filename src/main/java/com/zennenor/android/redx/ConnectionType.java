/*
 * Integer codes for how a connection is reached: directly (0) or via DVRNS (1).
 */
package com.zennenor.android.redx;

public class ConnectionType
{
	public static final int DIRECT     = 0;
	public static final int VIA_DVRNS  = 1;
}
