// Plain stand-in for Google's firebase-installations Utils, which can't be had here (served only as an .aar).
// Only the members called: getInstance(), currentTimeInMillis(), getRandomDelayForSyncPrevention().
package com.google.firebase.installations;

public final class Utils {

    private static final Utils instance = new Utils();

    private Utils() {
    }

    public static Utils getInstance() {
        return instance;
    }

    public long currentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** A random delay of up to a second, so that clients do not all retry at once. */
    public long getRandomDelayForSyncPrevention() {
        return (long) (Math.random() * 1000);
    }
}
