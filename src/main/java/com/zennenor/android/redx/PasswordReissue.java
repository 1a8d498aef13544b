/*
 * Groups integer codes for reissuing a password: Method holds the two delivery choices, SMS as 0
 * and email as 1, and Result holds eleven outcome codes from 0 to 10, where only RESULT_OK (1)
 * marks success and 0 is the unknown failure.
 */
package com.zennenor.android.redx;

public final class PasswordReissue {
    public static class Method {
        public static final int PASSWORD_REISSUE_METHOD_SMS = 0;
        public static final int PASSWORD_REISSUE_METHOD_EMAIL = 1;
    }

    public static class Result {
        public static final int RESULT_FAILED_UNKNOWN = 0;
        public static final int RESULT_OK = 1;
        public static final int RESULT_FAILED_NOT_SUPPORT = 2;
        public static final int RESULT_FAILED_MISMATCH = 3;
        public static final int RESULT_FAILED_NOT_IN_OPERATION = 4;
        public static final int RESULT_FAILED_EXPIRATION = 5;
        public static final int RESULT_FAILED_WRONG_SECURITY_CODE = 6;
        public static final int RESULT_FAILED_INVALID_USER_INFO = 7;
        public static final int RESULT_FAILED_OTHER_SESSION_IN_PROGRESS = 8;
        public static final int RESULT_FAILED_PASSWORD_DECRYPT_FAILED = 9;
        public static final int RESULT_FAILED_PASSWORD_CHECK_FAILED = 10;
    }
}
