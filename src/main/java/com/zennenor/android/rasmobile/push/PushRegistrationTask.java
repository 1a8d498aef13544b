/*
 * Collects devices and, on a background thread, reports them to a push management server through
 * the imported app.brilerel PushManager, pointed at the address and port from this package's
 * PushManager. addDevice queues entries in a key-ordered TreeMap, and start launches run.
 * REGISTRATION mode sends only the entry with the smallest key and updates PushTokenCache to its
 * push flag. SYNC sends every entry in one list call. The callback, if set, runs on the worker
 * thread.
 */
package com.zennenor.android.rasmobile.push;

import android.content.Context;
import android.util.Log;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.redx.RPushDevice;

import app.device.PushTokenCache;
import app.brilerel.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PushRegistrationTask implements Runnable{
    private static final  String TAG = "d";

    public interface RegistrationCallback {
        public void onRegistrationSuccess(String pushToken, boolean pushEnabled);
        public void onRegistrationFailure(String pushToken, boolean pushEnabled);
    }

    public enum RegistrationMode {
        REGISTRATION,
        SYNC,
    }

    /**
     * Holds one device's request, with the key copied into its own 6-byte array so later changes
     * to the caller's array do not reach it.
     */
    private class DeviceEntry {
        private String pushToken;
        private String deviceId;
        private byte[] deviceKey = new byte[6];
        private boolean pushEnabled = false;

        public DeviceEntry(String pushToken,
                           String deviceId,
                           byte[] deviceKey,
                           boolean pushEnabled) {
            this.pushToken = pushToken;
            this.deviceId = deviceId;
            // Copies exactly 6 bytes: a shorter array throws ArrayIndexOutOfBoundsException, and
            // bytes past the sixth are ignored.
            System.arraycopy(deviceKey, 0, this.deviceKey, 0, 6);
            this.pushEnabled = pushEnabled;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isPushEnabled() {
            return pushEnabled;
        }

        /**
         * Returns the internal array, not a copy.
         */
        public final byte[] getDeviceKey() {
            return deviceKey;
        }

        public String getPushToken() {
            return pushToken;
        }
    }

    private RegistrationMode mode = RegistrationMode.REGISTRATION;
    private RegistrationCallback callback = null;
    /**
     * Sort order of the keys decides which entry firstEntry returns in REGISTRATION mode.
     */
    private TreeMap<String, DeviceEntry> entries = new TreeMap<String, DeviceEntry>();
    private Context context;

    public PushRegistrationTask(RegistrationMode mode,
                                RegistrationCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    public boolean addDevice(String pushToken,
                             String deviceId,
                             byte[] deviceKey,
                             boolean pushEnabled) {
        String key = PushTokenCache.buildKey(deviceKey, deviceId);
        // A device whose key, built from deviceKey and deviceId, is already queued is rejected and
        // the first entry kept.
        if(entries.containsKey(key)) {
            return false;
        }
        DeviceEntry entry = new DeviceEntry(pushToken, deviceId, deviceKey, pushEnabled);
        entries.put(key, entry);

        return true;
    }

    public void start(Context context){
        // Without the legacy feature nothing runs and the callback is never invoked; context is
        // stored before the thread starts because run reads preferences through it.
        if(!ScreenScaler.OemFeatures.hasLegacyFeature()) {
            return;
        }

        this.context = context;
        new Thread(this).start();
    }

    @Override
    public void run() {
        boolean result = false;
        String pushToken = "";
        boolean pushEnabled = false;

        // config must already be set by the local PushManager's initialize, since run reads it
        // three times.
        PushManager.getPush().setPushManageServer(
                com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getServerAddress(),
                com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getPort());

        Map.Entry<String, DeviceEntry> firstEntry = entries.firstEntry();
        String packageName = com.zennenor.android.rasmobile.push.PushManager.getInstance().getConfig().getPackageName();
        // regId is the Android ID held as the local token; preregid is the Firebase key last saved
        // in preferences.
        String regId = com.zennenor.android.rasmobile.push.PushManager.getInstance().getToken();
        String preregid = com.zennenor.android.rasmobile.push.PushManager.getInstance().getStoredRegistrationKey(context);

        if(mode == RegistrationMode.REGISTRATION) {
            DeviceEntry firstDevice = firstEntry.getValue();
            pushToken = firstDevice.getPushToken();
            pushEnabled = firstDevice.isPushEnabled();
            // The server is contacted only to enable a device the cache reports as new or to
            // disable one it reports as unique; otherwise the step counts as success without a
            // call.
            if ((firstDevice.isPushEnabled() && PushTokenCache.getInstance().isNew(firstDevice.getDeviceId(), firstDevice.getDeviceKey()))
                    || (!firstDevice.isPushEnabled() && PushTokenCache.getInstance().isUnique(firstDevice.getDeviceId(), firstDevice.getDeviceKey()))) {
                result = PushManager.getPush().registerPushService(
                        regId,
                        preregid,
                        firstDevice.getDeviceId(),
                        firstDevice.getDeviceKey(),
                        firstDevice.isPushEnabled(),
                        packageName);
            } else {
                result = true;
            }

            if (result) {
                if (firstDevice.isPushEnabled()) {
                    PushTokenCache.getInstance().register(firstDevice.getDeviceId(), firstDevice.getDeviceKey(), firstDevice.getPushToken());
                } else {
                    PushTokenCache.getInstance().unregister(firstDevice.getDeviceId(), firstDevice.getDeviceKey(), firstDevice.getPushToken());
                }
            }
        } else {
            // SYNC sends each device's id and key but not its push flag, and leaves pushToken ""
            // and pushEnabled false for the callback.
            final List<DeviceEntry> deviceEntries = new ArrayList<DeviceEntry>(entries.values());
            List<RPushDevice> devices = new ArrayList<RPushDevice>();
            for(DeviceEntry deviceEntry : deviceEntries) {
                RPushDevice device = new RPushDevice();
                device.set(packageName,
                        regId,
                        preregid,
                        deviceEntry.getDeviceId(),
                        deviceEntry.getDeviceKey());

                devices.add(device);
            }

            RPushDevice[] deviceList = devices.toArray(new RPushDevice[devices.size()]);
            result = PushManager.getPush().registerPushOnDeviceList(
                    regId,
                    preregid,
                    packageName,
                    deviceList);

            if (result) {
                for (DeviceEntry deviceEntry : deviceEntries) {
                    PushTokenCache.getInstance().register(deviceEntry.getDeviceId(), deviceEntry.getDeviceKey(), deviceEntry.getPushToken());
                }
            }

            Log.i(TAG, "sync result = " + result);
        }

        if(callback != null) {
            if(result) {
                callback.onRegistrationSuccess(pushToken, pushEnabled);
            } else {
                // The failure callback receives the negation of pushEnabled: a failed request to
                // enable passes false.
                callback.onRegistrationFailure(pushToken, !pushEnabled);
            }
        }
    }
}
