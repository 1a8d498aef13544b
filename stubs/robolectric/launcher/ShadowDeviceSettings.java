/*
 * Stand-in for the Android device's settings under Robolectric: a phone always has an ANDROID_ID
 * (Settings.Secure.ANDROID_ID, made on first boot), which Robolectric's settings lack. The app reads it as the
 * device's id (push registration, client device id). A value put by a test is kept.
 */
package launcher;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

@Implements(Settings.Secure.class)
public class ShadowDeviceSettings extends ShadowSettings.ShadowSecure {
    static final String ANDROID_ID = "5d2c8e41a97b03f6";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
            return ANDROID_ID;
        }
        return value;
    }
}
