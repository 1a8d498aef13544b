/*
 * Collects one request as private fields: a request kind from the REQUEST_ constants, user and CRM
 * identifiers, and one-time-code session, TTL and type. Each value is written through its own
 * setter, and the class offers no getters.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RCRMRequest {
    public static final int REQUEST_REMOTE_SUPPORT = 0;
    public static final int REQUEST_CURRENT_STATUS = 1;
    public static final int REQUEST_EXTEND_SESSION = 2;
    public static final int REQUEST_FINISH_SESSION = 3;

    public static final int OTP_TYPE_CRM_SUPPORT = 1;
    public static final int OTP_TYPE_WEB_PORTAL = 2;

    @JNIimplement
    private RString _userId;

    @JNIimplement
    private RString _crmID;

    @JNIimplement
    private RString _otpCode;

    @JNIimplement
    private RString _otpSessionId;

    /**
     * Stays a remote-support request unless reqType() is called.
     */
    @JNIimplement
    private int _reqType = REQUEST_REMOTE_SUPPORT;

    @JNIimplement
    private int _otpTtl = 0;

    /**
     * Zero matches neither OTP_TYPE_ constant, which start at 1.
     */
    @JNIimplement
    private int _otpType = 0;


    @JNIimplement
    public RCRMRequest() {
    }

    /**
     * The RString is stored as given, not copied, and a null clears the field.
     */
    public void crmID(RString id) {
        this._crmID = id;
    }

    public void otpCode(RString code) {
        this._otpCode = code;
    }

    public void otpSessionId(RString id) {
        this._otpSessionId = id;
    }

    public void otpTtl(int ttl) {
        this._otpTtl = ttl;
    }

    public void otpType(int type) {
        this._otpType = type;
    }

    public void reqType(int type) {
        this._reqType = type;
    }

    public void userId(RString id) {
        this._userId = id;
    }
}
