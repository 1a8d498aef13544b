/*
 * Holds the device identifier in a static field, which setDeviceId fills and persists through
 * AppSettings. For the two IDIS OEM IDs, getDeviceId rereads the stored UUID on each call. For
 * other OEMs it keeps the cached value, and Settings.Secure.ANDROID_ID fills any empty result.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

import app.core.AppInfo;
import app.core.OemId;

import com.zennenor.android.rasmobile.data.AppSettings;

public class DeviceId {
    private static String deviceId = "";

    public static void setDeviceId(Context context, String uuuid)
    {
        deviceId = uuuid;

        AppSettings.getInstance().setUuid(deviceId);
        AppSettings.getInstance().save(context);
    }

    public static String getDeviceId(Context context) {

        // For these OEMs a stored UUID takes priority; if none is stored, the Android ID is used.
        if(AppInfo.getOemId()== OemId.OEM_ID_IDIS || AppInfo.getOemId()==OemId.OEM_ID_IDIS_KOREA)
        {
            deviceId = AppSettings.getInstance().getUuid().equals("") ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : AppSettings.getInstance().getUuid();
        }

        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }
}
