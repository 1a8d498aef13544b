/*
 * Negative error codes, grouped in two ranges: general, network and packet failures start at -100,
 * and no-DVR and server errors start at -301.
 */
package com.zennenor.android.redx;

public class DvrnsError
{
	public static final int DVRNS_ERROR = -100;
	public static final int DVRNS_NETWORK_ERROR = -101;
	public static final int DVRNS_CONNECTION_FAILED = -102;
	public static final int DVRNS_PROTOCOL_ERROR = -103;
	public static final int DVRNS_INVALID_PACKET = -104;
	public static final int DVRNS_INVALID_PACKETS = -105;

	public static final int DVRNS_NO_DVR = -301;
	public static final int DVRNS_SERVER_ERROR = -302;
}
