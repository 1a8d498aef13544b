/*
 * Holds process-wide boolean switches as mutable static fields and logs a fixed list of named flag
 * values. The single-task holders in this package set some of these fields from their runnables.
 * deviceWatchEnabled starts true and every other field starts false. initFlags reads none of the
 * fields; it passes constant name/value pairs to logFlag, which picks the log level from the
 * value.
 */
package app.core;

import android.content.Context;
import android.util.Log;

public class FeatureFlags {

    public static final String logTag = "o";

    /**
     * Starts true, and MultiDeviceWatchTask's runnable is the only shown code that sets it, to
     * false.
     */
    public static boolean deviceWatchEnabled = true;
    public static boolean multiWatchEnabled;
    public static boolean multiChannelSearchEnabled;

    @SuppressWarnings("WeakerAccess")
    public static boolean primaryFlag;
    @SuppressWarnings("WeakerAccess")
    public static boolean secondaryFlag;
    @SuppressWarnings("WeakerAccess")
    public static boolean tertiaryFlag;
    @SuppressWarnings("WeakerAccess")
    public static boolean throughputEnabled;

    public static boolean uriSchemeEnabled;
    public static boolean connectionTypeEnabled;
    public static boolean useTestServer;
    public static boolean ktStyleEnabled;
    public static boolean ipsCheckerEnabled;
    public static boolean ipsCheckerArmed;

    public FeatureFlags() {
    }

    /**
     * Logs the predefined feature flag values.
     */
    public static void initFlags(Context context) {

        // Every value here is a literal, so each call logs the same lines whatever the static
        // fields currently hold.
        logFlag("TEST_PREREGISTERED_SITE_FOR_EVENT_PUSH", false);

        logFlag("TEST_ADD_PREDEFINED_SITE", false);

        logFlag("TEST_PUSH_SERVER", false);

        logFlag("TEST_EXPORT_SITE_PASSWORD_ENCRYPTION", false);

        logFlag("TEST_EXPORT_SITE_PASSWORD_DECRYPTION", false);

        logFlag("LOAD_NATIVE_AV_LIBRARY", false);


        logFlag("ENABLE_DEVICE_SCANNING", true);
        logFlag("ENABLE_DEVICE_AUTHENTIFICATION", true);
        logFlag("ENABLE_IMAGE_FRAME_CAPTURE", true);
        logFlag("ENABLE_SEARCH_SPEED", false);
        logFlag("ENABLE_EXPORT_SITE_PASWORD_ENCRYPTED", true);
        logFlag("ENABLE_EDIT_PUSH_SERVER", true);
        logFlag("ENABLE_TOP_MOST_LIST_ITEM", true);
        logFlag("ENABLE_EXCLUDING_DEMO_SITE_IN_DELETE_SITE_LIST", false);
        logFlag("ENABLE_WATCH_CONNECTION_TO_PUSH_NOTIFICATION_SITE", true);
        logFlag("ENABLE_SEARCH_REQUEST_MOVE_TO_HOUR_UNTIL_FRAME_LOADED", true);
        logFlag("DEPRECATION_3G_NETWORK_WARNING", true);
        logFlag("ENABLE_PUSH_DEVICE_SYNC", true);

        logFlag("ANIMATION_ON_WATCH_SUB_TOOLBAR_FOR_LANDSCAPE", true);
        logFlag("ANIMATION_ON_WATCH_SUB_TOOLBAR_FOR_PORTRAIT", true);
        logFlag("ANIMATION_ON_WATCH_PTZ_BUTTONS", true);
    }

    private static void logFlag(String name, boolean enabled) {
        // True entries go to the info level and false ones to verbose, so a log filtered above
        // verbose shows only enabled flags. For example, ENABLE_DEVICE_SCANNING logs "*
        // ENABLE_DEVICE_SCANNING = true" at info, while ENABLE_SEARCH_SPEED logs at verbose.
        if (enabled) {
            Log.i(logTag, "* " + name + " = " + enabled);
        } else {
            Log.v(logTag, "* " + name + " = " + enabled);
        }
    }
}
