/*
 * Result object for an export operation. It carries a status code, a numeric package value, date,
 * number, build and version strings, oem and type integers, and a device list. The constants
 * define the status codes and the device-list data version codes.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@SuppressWarnings("unused")
@JNIimplement
public class RIRASExportData {
    @JNIimplement
    public RIRASExportData() {

    }

    /**
     * Zero means success and positive one means no data. Each negative value names a distinct
     * failure stage: integrity, verification, tag or length mismatch, crypto, compression,
     * archiving, or file I/O.
     */
    public static final int RAS_PC_DATA_RESULT_NO_DATA              = +1;
    public static final int RAS_PC_DATA_RESULT_SUCCESS              =  0;
    public static final int RAS_PC_DATA_RESULT_NO_INTEGRITY         = -1;
    public static final int RAS_PC_DATA_RESULT_UNVERIFIED           = -2;
    public static final int RAS_PC_DATA_RESULT_MISMATCH_TAG         = -3;
    public static final int RAS_PC_DATA_RESULT_MISMATCH_LENGH       = -4;
    public static final int RAS_PC_DATA_RESULT_FAILED_DECRYPT       = -5;
    public static final int RAS_PC_DATA_RESULT_FAILED_ENCRYPT       = -6;
    public static final int RAS_PC_DATA_RESULT_FAILED_DECOMPRESS    = -7;
    public static final int RAS_PC_DATA_RESULT_FAILED_COMPRESS      = -8;
    public static final int RAS_PC_DATA_RESULT_FAILED_UNARCHIVE     = -9;
    public static final int RAS_PC_DATA_RESULT_FAILED_ARCHIVE       =-10;
    public static final int RAS_PC_DATA_RESULT_FILE_IO_ERROR        =-11;

    /**
     * Codes for the device-list data format version. Zero means unknown.
     */
    public static final int RAS_PC_DATA_VERSION_DEVICE_LIST_UNKNOWN = 0x00;
    public static final int RAS_PC_DATA_VERSION_DEVICE_LIST_1_0     = 0x01;



    /**
     * Holds one of the RAS_PC_DATA_RESULT codes above.
     */
    @JNIimplement
    public int _result;

    @JNIimplement
    public long _package;

    @JNIimplement
    public RString _date;

    @JNIimplement
    public RString _number;

    @JNIimplement
    public RString _build;

    @JNIimplement
    public int _oem;

    @JNIimplement
    public int _type;
    /**
     * _devices starts empty rather than null, so code can iterate it before it is filled.
     */
    @JNIimplement
    public RString _version;
    /** @see RDeviceInfo */
    @JNIimplement
    public RDeviceInfo[] _devices = new RDeviceInfo[0];
}
