/*
 * Holds one process-wide copy of the OEM push configuration and the device's Android ID, and
 * defines PushEvent, the parsed form of a push payload. initialize must run before getConfig
 * returns anything but null. It stores the config once, reads the Android ID and asks Firebase for
 * a registration token. On arrival that token is saved to shared preferences and passed, with the
 * one saved before it, to PushTokenRegistrar. All mutable state and the preferences access are
 * guarded by one lock, the instance itself.
 */
package com.zennenor.android.rasmobile.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import tasks.Task;
import tasks.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.OemId;

public final class PushManager {

    /**
     * The holder class is loaded, and the single instance created, on the first getInstance call;
     * class initialization makes this thread-safe without explicit locking.
     */
    private static final class InstanceHolder {
        private static final PushManager instance = new PushManager();

        static PushManager getInstance() {
            return instance;
        }
    }

    public static final PushManager getInstance() {
        return PushManager.InstanceHolder.getInstance();
    }

    /**
     * The constructor starts every field empty; only fromMap can leave them null.
     */
    public static class PushEvent implements Comparable<PushEvent> {
        public String eventType;
        public String deviceAddress;
        public String eventChannel;
        public String eventLabel;
        public String time;
        public String associatedChannels;

        private PushEvent() {
            eventType = "";
            deviceAddress = "";
            eventChannel = "";
            eventLabel = "";
            time = "";
            associatedChannels = "";
        }

        /**
         * getString throws on the first missing key, so fields read before it keep their values
         * and later ones stay empty. Invalid JSON or a missing eventType, read first, gives null.
         * Example: a payload lacking only "time" returns an event whose time, eventChannel and
         * associatedChannels are "".
         */
        public static PushEvent fromJson(String json) {
            PushEvent pushEvent = new PushEvent();

            try {
                JSONObject jsonObject = new JSONObject(json);
                pushEvent.eventType = jsonObject.getString("eventType");
                pushEvent.deviceAddress = jsonObject.getString("deviceAddress");
                pushEvent.eventLabel = jsonObject.getString("eventLabel");
                pushEvent.time = jsonObject.getString("time");
                pushEvent.eventChannel = jsonObject.getString("eventCh");
                pushEvent.associatedChannels = jsonObject.getString("associatedChannels");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(PushEvent.class.getSimpleName(), json);
                Log.e(PushEvent.class.getSimpleName(), e.toString());
            }

            if (pushEvent.eventType == null || pushEvent.eventType.isEmpty()) {
                return null;
            }

            return pushEvent;
        }

        /**
         * Missing keys leave the matching field null, and unlike fromJson no check on eventType is
         * made.
         */
        public static PushEvent fromMap(Map<String, String> map) {

            if (map == null || map.isEmpty()) {
                return null;
            }

            PushEvent pushEvent = new PushEvent();

            pushEvent.eventType = map.get("eventType");
            pushEvent.deviceAddress = map.get("deviceAddress");
            pushEvent.eventLabel = map.get("eventLabel");
            pushEvent.time = map.get("time");
            pushEvent.eventChannel = map.get("eventCh");
            pushEvent.associatedChannels = map.get("associatedChannels");

            return pushEvent;
        }

        /**
         * Orders by the time string, not by number or date: "10" sorts before "9".
         */
        @Override
        public int compareTo(PushEvent other) {
            return time.compareTo(other.time);
        }

        /**
         * Uses the same keys as fromJson, including "eventCh" for eventChannel, so an event with
         * no null fields survives fromJson(toJson()).
         */
        public String toJson() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventType", eventType);
                jsonObject.put("deviceAddress", deviceAddress);
                jsonObject.put("eventLabel", eventLabel);
                jsonObject.put("time", time);
                jsonObject.put("eventCh", eventChannel);
                jsonObject.put("associatedChannels", associatedChannels);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(PushEvent.class.getSimpleName(), e.toString());
            }

            return jsonObject.toString();
        }

        /**
         * Equal only when all six fields match exactly; a null argument falls back to
         * Object.equals, which returns false.
         */
        @Override
        public boolean equals(Object obj) {

            PushEvent target = (PushEvent) obj;
            if (target != null)
                return eventType.compareTo(target.eventType) == 0 &&
                        deviceAddress.compareTo(target.deviceAddress) == 0 &&
                        eventChannel.compareTo(target.eventChannel) == 0 &&
                        eventLabel.compareTo(target.eventLabel) == 0 &&
                        time.compareTo(target.time) == 0 &&
                        associatedChannels.compareTo(target.associatedChannels) == 0;
            else

                return super.equals(obj);
        }
    }

    /**
     * Monitor for token, config and the preferences helpers.
     */
    private final PushManager lock = this;
    private String token = ""; // Android ID of the device
    private OemPushConfig.PushConfig config = null;

    private PushManager() {
    }

    public final String getToken() {
        synchronized (lock) {
            return token;
        }
    }

    public OemPushConfig.PushConfig getConfig() {
        synchronized (lock) {
            return config;
        }
    }

    /**
     * The config is stored only on the first call with a non-null oemId; later calls change
     * nothing. The token arrives asynchronously after this method returns, and its listener takes
     * the lock again through saveRegistrationKey. A failed task is dropped without a retry.
     */
    public void initialize(Context context, OemId oemId) {
        OemPushConfig.CustomPushConfig config = new OemPushConfig.CustomPushConfig(oemId);
        synchronized (lock) {
            if(this.config == null && oemId != null) {
                this.config = config;
                loadDeviceId(context);
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new TaskCallback<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if(!task.isSuccessful()) {
                                    return;
                                }

                                String registrationKey = task.getResult();
                                String preRegistrationKey = PushManager.getInstance().saveRegistrationKey(context, registrationKey);
                                PushTokenRegistrar.register(registrationKey, preRegistrationKey);
                            }
                        });
            }
        }
    }

    public final String getStoredRegistrationKey(Context context) {
        synchronized (lock) {
            // Uses the preferences file named after the package; returns "" if no key was ever
            // saved.
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String preRegistrationKey = pref.getString("PUSH_REGISTRATION_KEY", "");
            return preRegistrationKey;

        }
    }

    public void loadDeviceId(Context context) {
        synchronized (lock) {
            token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Returns the key stored before this call and replaces it, with commit writing synchronously.
     * Example: on a first install it returns "", so the registrar gets the new key and "".
     */
    public String saveRegistrationKey(Context context, String registrationKey) {
        synchronized (lock) {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String preRegistrationKey = pref.getString("PUSH_REGISTRATION_KEY", "");
            pref.edit().putString("PUSH_REGISTRATION_KEY", registrationKey).commit();
            return preRegistrationKey;
        }
    }
}
