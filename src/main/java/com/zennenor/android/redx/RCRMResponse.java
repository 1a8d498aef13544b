/*
 * Carries the reply to a CRM request: a result code from the RCRM_RESULT_ constants, the request
 * kind, a one-time code with its remaining time, and several descriptive strings, all exposed
 * through getters only. No method in the class assigns a field.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RCRMResponse {
    /**
     * Zero is success; codes 1 to 10 are not-in-operation or failure states.
     */
    public static final int RCRM_RESULT_OK = 0;
    public static final int RCRM_RESULT_NOT_IN_OPERATION = 1;
    public static final int RCRM_RESULT_FAIL_UNKNOWN = 2;
    public static final int RCRM_RESULT_FAIL_INVALID_OTP = 3;
    public static final int RCRM_RESULT_FAIL_INVALID_CRMID = 4;
    public static final int RCRM_RESULT_FAIL_TRY_AGAIN = 5;
    public static final int RCRM_RESULT_FAIL_UNACCEPTABLE_TTL = 6;
    public static final int RCRM_RESULT_FAIL_INVALID_REQUEST_TYPE = 7;
    public static final int RCRM_RESULT_FAIL_INVALID_OTP_SESSION_ID = 8;
    public static final int RCRM_RESULT_FAIL_INVALID_OTP_TOKEN = 9;
    public static final int RCRM_RESULT_FAIL_INVALID_OTP_TYPE_REQUEST = 10;

    @JNIimplement
    private int _result;

    @JNIimplement
    private int _reqType;

    @JNIimplement
    private RString _otpCode;

    @JNIimplement
    private int _remainingTime;

    @JNIimplement
    private RString _crmID;

    @JNIimplement
    private RString _description;

    @JNIimplement
    private RString _fenName;

    @JNIimplement
    private RString _contact;

    @JNIimplement
    private RString _macAddress;

    /**
     * After this constructor alone every int field is 0 and every RString null, so result() reads
     * as RCRM_RESULT_OK and reqType() as kind 0 until the fields are filled.
     */
    @JNIimplement
    public RCRMResponse() {
    }

    public RString contact() {
        return _contact;
    }

    public RString crmID() {
        return _crmID;
    }

    public RString description() {
        return _description;
    }

    public RString fenName() {
        return _fenName;
    }

    public RString macAddress() {
        return _macAddress;
    }

    public RString otpCode() {
        return _otpCode;
    }

    public int remainingTime() {
        return _remainingTime;
    }

    public int reqType() {
        return _reqType;
    }

    public int result() {
        return _result;
    }
}
