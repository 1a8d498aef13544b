/*
 * Holds integer outcome codes for two-factor authentication, grouped as a general result, device
 * registration outcomes and verification outcomes. The numbers overlap between groups, so a code
 * can only be read together with the group it came from.
 */
package com.zennenor.android.redx;

public final class TwoFactorAuthentication
{
    public static final class Result
    {
        public static final int UNKNOWN  = 0;
        public static final int OK       = 1;
        public static final int FAILED   = 2;
        public static final int DISABLED = 3;
    }

    public static final class RegisterResult
    {
        public static final int ALREADY_REGISTERED_DEVICE = 1;
        public static final int NOT_WAIT_FOR_REGISTER     = 2;
        public static final int EXCEED_DEVICE_COUNT       = 3;
        public static final int NOT_SUPPORT_TWOFA         = 4;
    }

    /**
     * The value 3 here means something different from the value 3 in RegisterResult and in Result.
     */
    public static final class VerificationResult
    {
        public static final int NOT_REGISTERED_DEVICE = 1;
        public static final int NOT_WAIT_FOR_VERIFICATION = 2;
        public static final int NOT_SUPPORT_TWOFA = 3;
    }

}
