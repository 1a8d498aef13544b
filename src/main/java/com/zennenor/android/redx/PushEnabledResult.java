/*
 * Two result codes, where 0 means success and 1 failure.
 */
package com.zennenor.android.redx;

public class PushEnabledResult {
    public static final int PUSH_ENABLED_SUCCEEDED = 0;
    public static final int PUSH_ENABLED_FAILED = 1;
}
