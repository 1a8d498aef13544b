/*
 * Repeats the first two request kinds of RCRMRequest with the same values, 0 and 1.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RCRMRequestType {
    public static final int REQUEST_REMOTE_SUPPORT = 0;
    public static final int REQUEST_CURRENT_STATUS = 1;
}
