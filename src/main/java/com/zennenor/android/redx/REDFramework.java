/*
 * Loads native library REDX_jni once; if loading throws, the flag stays false and a later call
 * retries.
 */
package com.zennenor.android.redx;

public class REDFramework {

    private static boolean s_loaded = false;

    public static synchronized void load() {
        if (!s_loaded) {
            System.loadLibrary("REDX_jni");
            s_loaded = true;
        }
    }
}
