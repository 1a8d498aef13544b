package com.zennenor.android.redx;

public class ConfigurationResponseCode
{
	public static final int UNKNOWN = 0;
	// All of given settings were successfully applied.
	public static final int SUCCESS_ALL = 1;
	// Some of given settings were successfully applied while the others were not.
	public static final int SUCCESS_PARTIAL = 2;
	// Given settings were not changed. 
	public static final int FAIL = 3;
	// Given settings were not changed because they were out of the acceptable range.
	public static final int FAIL_RANGE_ERROR = 4;
	// Given settings have conflicts on assigning dual stream cid.
	public static final int FAIL_DUAL_STREAM_COLLISION = 5;
	// Given settings have conflicts on assigning first stream cid.
	public static final int FAIL_SECOND_STREAM_OUTSTANDS_PRIMARY = 6;
	// Given settings have conflicts such as the same camera number for multiple instances.
	public static final int FAIL_INVALID_COMBINATION = 7;
	// Given settings were not changed because required fields were not filled.
	public static final int FAIL_FIELD_NOT_FILLED = 8;
	// Given settings were not changed because UPnP NAT device does not exist.
	public static final int FAIL_UPNP_NAT_NOT_EXIST = 9;
	// Given settings were not changed because UPnP failed to map ports due to conflict.
	public static final int FAIL_UPNP_PORT_CONFLICT = 10;
}
